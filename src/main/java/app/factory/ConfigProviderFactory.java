/*
 * A provider whose id picks one of two configuration objects. Id 0 returns the `config` field of
 * the shared component, cast to `ConfigManager`. Any other id returns the Firebase Performance
 * `RemoteConfigManager` singleton. Each value is passed to `CommonUtils.requireNonNullReturn`
 * before it is returned.
 */
package app.factory;

import com.google.firebase.perf.config.RemoteConfigManager;

import app.util4.CommonUtils;

import app.util4.ConfigManager;

import app.data.Provider;

import app.data.SplitCompatManager;

public final class ConfigProviderFactory implements Provider {
    public final int id;
    public final SplitCompatManager singletonComponent;

    public ConfigProviderFactory(SplitCompatManager singletonCImpl, int id) {
        this.id = id;
        this.singletonComponent = singletonCImpl;
    }

    @Override
    public final Object get() {
        switch (id) {
            case 0: {
                // The cast throws ClassCastException if the field holds anything other than a
                // `ConfigManager`.
                ConfigManager value = (ConfigManager) singletonComponent.config;
                CommonUtils.requireNonNullReturn(value);
                return value;
            }
            default: {
                RemoteConfigManager instance = RemoteConfigManager.getInstance();
                CommonUtils.requireNonNullReturn(instance);
                return instance;
            }
        }
    }
}
