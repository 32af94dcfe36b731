/*
 * Builds one shared Gson on demand that maps camelCase fields to lower_case_with_underscores JSON
 * names and reads and writes dates through DateConverter.
 */
package gov.mo.dot.timm.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public final class GsonHelper {
    private static Gson defaultGson;
    private static Gson defaultPermitGson;

    public static Gson getDefaultGson() {
        // Built on the first call and reused afterwards, so every caller gets the same naming
        // policy and date format.
        if (defaultGson == null) {
            defaultGson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(Date.class, new DateConverter())
                    .create();
        }
        return defaultGson;
    }
}
