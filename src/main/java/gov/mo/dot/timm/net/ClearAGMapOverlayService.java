/*
 * Declares the tile layer index request, which sends an app id, an app key and a layer filter as
 * query parameters, along with a factory that builds its client.
 */
package gov.mo.dot.timm.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ClearAGMapOverlayService {

    @GET("layer_index")
    Call<ResponseBody> tileLayerIndex(
        @Query("app_id") String appId,
        @Query("app_key") String appKey,
        @Query("layer_filter") String layerFilter
    );


    final class Factory {

        /**
         * No converter or custom client is added, so only raw ResponseBody results can be
         * returned.
         */
        public static ClearAGMapOverlayService createService() {
            return new Retrofit.Builder()
                .baseUrl("http://tiles.clearapis.com/v1.0/")
                .build()
                .create(ClearAGMapOverlayService.class);
        }

    }

}
