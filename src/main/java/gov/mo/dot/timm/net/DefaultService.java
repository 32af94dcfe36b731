/*
 * Describes the GET endpoints of the traveler feed, each resolved against one base address, and
 * builds Retrofit clients for them. The factory lazily creates one shared HTTP client, one Gson
 * and one XML serializer. The three create methods differ only in the converter they add: none for
 * raw bodies, Gson for the JSON containers, and the XML serializer for the alerts feed. A method
 * whose return type has no matching converter in the chosen service fails when invoked.
 */
package gov.mo.dot.timm.net;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gov.mo.dot.timm.json.DateConverter;
import gov.mo.dot.timm.json.GeoJSONConverter;
import gov.mo.dot.timm.json.TravelwayFeatureConverter;
import gov.mo.dot.timm.model.Alert;
import gov.mo.dot.timm.model.Camera;
import gov.mo.dot.timm.model.Condition;
import gov.mo.dot.timm.model.DMS;
import gov.mo.dot.timm.model.Issue;
import gov.mo.dot.timm.model.TravelwayFeature;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;

public interface DefaultService {

    @GET("timconfig/feed/mobile/BPRV1.json")
    Call<ResponseBody> activeBypasses();

    @GET("timconfig/feed/mobile/cameras.json")
    Call<Camera.Container> cameras();

    @GET("timconfig/feed/mobile/conditions.json")
    Call<Condition.Container> conditions();

    @GET("timconfig/feed/mobile/dynamic_message_signs.json")
    Call<DMS.Container> dms();

    @GET("timconfig/feed/mobile/issues.json")
    Call<Issue.Container> issues();

    @GET("timconfig/feed/mobile/travelwayFeatures.json")
    Call<TravelwayFeature.Container> travelwayFeatures();

    @GET("timconfig/feed/mobile/travelwayFeatures.json")
    @Streaming
    Call<ResponseBody> travelwayFeaturesStreamed();

    /**
     * This is an XML feed, so it needs the service built by createSimpleXmlService.
     */
    @GET("timconfig/ti_messages_v2.xml")
    Call<Alert.Container> alerts();


    final class Factory {
        private static OkHttpClient defaultClient;
        private static Gson defaultGson;
        private static Serializer defaultSerializer;

        /**
         * Connect, read and write each wait at most 10 seconds before the call fails.
         */
        public static OkHttpClient getDefaultClient() {
            if (defaultClient == null) {
                defaultClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
            }
            return defaultClient;
        }

        public static Gson getDefaultGson() {
            if (defaultGson == null) {
                // Registers adapters for dates, GeoJSON objects and travelway features, which the
                // JSON containers and the streamed features reader rely on.
                defaultGson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateConverter())
                    .registerTypeAdapter(GeoJSONObject.class, new GeoJSONConverter())
                    .registerTypeAdapter(TravelwayFeature.class, new TravelwayFeatureConverter())
                    .create();
            }
            return defaultGson;
        }

        public static Serializer getDefaultSerializer() throws Exception {
            if (defaultSerializer == null) {
                final Registry registry = new Registry();
                // Binds dates to the XML converter, named in full because the JSON DateConverter
                // is imported under the same simple name.
                registry.bind(Date.class, gov.mo.dot.timm.xml.DateConverter.class);
                defaultSerializer = new Persister(new RegistryStrategy(registry));
            }
            return defaultSerializer;
        }

        /**
         * With no converter, only the methods returning ResponseBody work on this service.
         */
        public static DefaultService createDefaultService() {
            return createDefaultBuilder().build().create(DefaultService.class);
        }

        public static DefaultService createGsonService() {
            return createDefaultBuilder()
                .addConverterFactory(GsonConverterFactory.create(getDefaultGson()))
                .build()
                .create(DefaultService.class);
        }

        /**
         * Propagates any exception thrown while building the serializer.
         */
        public static DefaultService createSimpleXmlService() throws Exception {
            return createDefaultBuilder()
                .addConverterFactory(SimpleXmlConverterFactory.create(getDefaultSerializer()))
                .build()
                .create(DefaultService.class);
        }

        /**
         * Every service created here shares the single lazily built client, so all of them use the
         * same timeouts and connection pool.
         */
        private static Retrofit.Builder createDefaultBuilder() {
            return new Retrofit.Builder()
                .baseUrl("http://traveler.modot.org/")
                .client(getDefaultClient());
        }

    }

}
