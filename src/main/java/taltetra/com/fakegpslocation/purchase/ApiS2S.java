/*
 * Creates a second Retrofit client for the same endpoint interface against another base URL, with
 * a Gson converter, and stores it in a static field that each construction replaces. The
 * constructor must run setLogger before setRetrofit, because setRetrofit returns early while
 * mClient is null. Success holds a single string field.
 */
package taltetra.com.fakegpslocation.purchase;

import taltetra.com.fakegpslocation.main.MyApiEndpointInterface;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiS2S {

    public static MyApiEndpointInterface mInterface;

    private final String URL = "http://service-b.example/";

    private OkHttpClient mClient;

    public ApiS2S() {
        setLogger();
        setRetrofit();
    }

    public static ApiS2S retrofitSet() {
        return new ApiS2S();
    }

    private void setLogger() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        mClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();
    }

    public void setRetrofit() {

        if (mClient == null)
            return;

        // The logging client is built but not attached here
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mInterface = retrofit.create(MyApiEndpointInterface.class);
    }

    /**
     * This is a non-static inner class, so creating an instance directly needs an enclosing
     * ApiS2S.
     */
    public class Success {
        public String success;
    }
}
