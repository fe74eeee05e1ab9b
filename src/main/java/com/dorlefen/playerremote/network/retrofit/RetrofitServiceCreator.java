/*
 * Builds Retrofit service clients aimed at the server URL supplied by the injected provider. Each
 * method builds a fresh Retrofit instance and reads the URL at call time. A client made after the
 * server changes therefore uses the new address, while earlier clients keep the old one.
 */
package com.dorlefen.playerremote.network.retrofit;

import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.network.ResponseConverterFactory;
import com.dorlefen.playerremote.network.ServiceFactory;
import com.dorlefen.playerremote.remote.ServerUrlProvider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.schedulers.Schedulers;

public class RetrofitServiceCreator implements ServiceFactory {

    /**
     * Package-private so the member injector in this package can assign it.
     */
    ServerUrlProvider serverUrlProvider;

    /**
     * serverUrlProvider is filled in by injection here; it is null before this line.
     */
    public RetrofitServiceCreator() {
        // Inject the ServerUrlProvider
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    public <T> T create(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrlProvider.getServerUrl())
                .build();

        return retrofit.create(service);
    }

    @Override
    public <T> T createWithConverter(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrlProvider.getServerUrl())
                .addConverterFactory(ResponseConverterFactory.create())
                .build();

        return retrofit.create(service);
    }

    @Override
    public <T> T createWithRxAdapter(Class<T> service) {
        // Calls are adapted to RxJava observables that run on the io scheduler, with the HTML
        // converters for the model types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrlProvider.getServerUrl())
                .addConverterFactory(ResponseConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();

        return retrofit.create(service);
    }

}
