/*
 * A provider that returns one of two objects, chosen by id. Id 0 returns the shared component's
 * `helper` field, cast to `ConfigHolder`. Any other id returns the Firebase Performance
 * `SessionManager` singleton. Both values go through `CommonUtils.requireNonNullReturn` first.
 */
package app.factory;

import com.google.firebase.perf.session.SessionManager;

import app.config.ConfigHolder;

import app.data.Provider;

import app.data.SplitCompatManager;

import app.util4.CommonUtils;

public final class SessionManagerProviderFactory implements Provider {
    public final int id;
    public final SplitCompatManager singletonComponent;

    public SessionManagerProviderFactory(SplitCompatManager singletonCImpl, int id) {
        this.id = id;
        this.singletonComponent = singletonCImpl;
    }

    @Override
    public final Object get() {
        switch (id) {
            case 0: {
                // The field read here is `helper`, not `config`; the cast throws if that field is
                // not a `ConfigHolder`.
                ConfigHolder value = (ConfigHolder) singletonComponent.helper;
                CommonUtils.requireNonNullReturn(value);
                return value;
            }
            default: {
                SessionManager instance = SessionManager.getInstance();
                CommonUtils.requireNonNullReturn(instance);
                return instance;
            }
        }
    }
}
