/*
 * A provider whose id picks one of three objects. Id 0 returns the `Session` singleton. Id 1
 * returns the shared component's `primaryTracer`, and any other id returns its `secondaryTracer`.
 * Every value is passed to `CommonUtils.requireNonNullReturn` before it is returned.
 */
package app.factory;

import app.data.Provider;

import app.data.SplitCompatManager;

import app.util4.CommonUtils;

import app.tracing.Tracer;

import app.session.Session;

public final class SharedProviderFactory implements Provider {
    public final int id;
    public final SplitCompatManager singletonComponent;

    public SharedProviderFactory(SplitCompatManager singletonCImpl, int id) {
        this.id = id;
        this.singletonComponent = singletonCImpl;
    }

    @Override
    public final Object get() {
        switch (id) {
            case 0: {
                Session value = Session.getInstance();
                CommonUtils.requireNonNullReturn(value);
                return value;
            }
            case 1: {
                // Id 1 returns the primary tracer field. Any id other than 0 or 1 falls through to
                // the secondary tracer below, so an unexpected id still yields a tracer.
                Tracer value = (Tracer) singletonComponent.primaryTracer;
                CommonUtils.requireNonNullReturn(value);
                return value;
            }
            default: {
                Tracer value = (Tracer) singletonComponent.secondaryTracer;
                CommonUtils.requireNonNullReturn(value);
                return value;
            }
        }
    }
}
