/*
 * Retrofit endpoint definitions. sendS2S reports a conversion with uc, unique id and type as query
 * parameters, and checkUC asks whether a unique id already exists. waterfall fetches a per-package
 * script file into Firewall, with the package name substituted into the path.
 */
package taltetra.com.fakegpslocation.main;

import taltetra.com.fakegpslocation.models.Firewall;
import taltetra.com.fakegpslocation.purchase.ApiS2S;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MyApiEndpointInterface {
    @GET("/conversion?method=s2s&key=YOUR_S2S_KEY")
    Call<Void> sendS2S(@Query("uc") final String uc, @Query("unique_id") String unique_id, @Query("type") String type);

    @GET("/conversion/uniqueIdIsAlreadyExists/?ptype=4&spid=351")
    Call<ApiS2S.Success> checkUC(@Query("unique_id") final String unique_id);
    @GET("/apps/taltetra/{package}.js")
    Call<Firewall> waterfall(@Path("package") String packagee);
}
