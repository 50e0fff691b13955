/*
 * Hands out one Retrofit instance, built on the first getClient call and reused afterwards, with
 * Gson conversion and callbacks posted to the main looper.
 */
package com.example.pokettcgjava;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit behind every ApiService call. BASE_URL is the one server setting: the system property
 * servidor.url, with https://cardgame.example/ by default.
 */
public class ApiClient {
    /**
     * Other code appends endpoint names directly, such as recuperar_password.php, so the value
     * must end with a slash.
     */
    public static final String BASE_URL = System.getProperty("servidor.url", "https://cardgame.example/");

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Las respuestas se entregan en el hilo principal, como Retrofit hace en un dispositivo.
            Handler principal = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(principal::post)
                    .build();
        }
        return retrofit;
    }
}
