/*
 * Lets a wrapper type expose the Model instance it holds.
 */
package gov.mo.dot.timm.model;

public interface Item<T extends Model> {
    T getModel();
}
