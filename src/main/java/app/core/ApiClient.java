package app.core;

import app.download.core.ApiService;
import app.download.core.DownloadManager;
import app.download.core.SourceHolder;
import app.download.core.VideoRepository;

import j.t;
import j.x;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import m.a_2;
import m.b0;
import m.u;
import m.y;
import m.z;

public final class ApiClient {
    public final SourceHolder download_manager;
    public final ApiService apiService;

    public ApiClient() {
        // Builds the Retrofit instance for the Facebook base URL
        u platform = u.a;
        List converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        b0.b("https://www.facebook.com", "baseUrl == null");
        t baseUrl = t.j("https://www.facebook.com");
        b0.b(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.f;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        x client = new x();
        Executor callbackExecutor = platform.b();
        ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
        adapterFactories.addAll(platform.a(callbackExecutor));
        int converterCount = converterFactories.size() + 1;
        ArrayList converters = new ArrayList<>(platform.d() + converterCount);
        converters.add(new a_2());
        converters.addAll(converterFactories);
        converters.addAll(platform.c());
        z retrofit = new z(client, baseUrl, Collections.unmodifiableList(converters),
                Collections.unmodifiableList(adapterFactories), callbackExecutor, false);

        // Creates the API proxy, validating its methods up front when eager validation is on
        if (!ApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (ApiService.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        if (retrofit.f) {
            u eagerPlatform = u.a;
            for (Method method : ApiService.class.getDeclaredMethods()) {
                if (!eagerPlatform.f(method)) {
                    retrofit.b(method);
                }
            }
        }
        this.apiService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class[]{ApiService.class}, new y(retrofit, ApiService.class));
        this.download_manager = new SourceHolder(this.apiService);
        this.localVideoStore = new DownloadManager();
        this.userRepository = new VideoRepository(this.localVideoStore, this.download_manager);
    }

    public final DownloadManager localVideoStore;
    public final VideoRepository userRepository;
}
