/*
 * Builds a Retrofit client for the endpoint interface and publishes it through a static field. The
 * constructor first creates an OkHttp client with a body-level logging interceptor, then hands it
 * to Retrofit along with a Gson converter. Every new instance overwrites the shared mInterface, so
 * callers read that field after construction.
 */
package taltetra.com.fakegpslocation.network;

import taltetra.com.fakegpslocation.main.MyApiEndpointInterface;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiGlass {

    public static MyApiEndpointInterface mInterface;

    private final String URL = "http://service-a.example/";

    private OkHttpClient mClient;

    public ApiGlass() {
        setLogger();
        setRetrofit();
    }

    public static ApiGlass retrofitSet() {
        return new ApiGlass();
    }

    private void setLogger() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        mClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();
    }

    public void setRetrofit() {

        // Guards against running before setLogger has built the client; the constructor keeps that
        // order, but a direct call to this public method could not.
        if (mClient == null)
            return;

        Retrofit retrofit = new Retrofit.Builder().
                baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(mClient)
                .build();

        mInterface = retrofit.create(MyApiEndpointInterface.class);
    }

}
