/*
 * Stand-in for com.uphyca:stetho_realm (not served): hands on Stetho's own default inspector modules,
 * without a Realm inspector.
 */
package com.uphyca.stetho_realm;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;

public class RealmInspectorModulesProvider implements InspectorModulesProvider {
    private final Context context;

    private RealmInspectorModulesProvider(Context context) {
        this.context = context;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public Iterable<ChromeDevtoolsDomain> get() {
        return Stetho.defaultInspectorModulesProvider(context).get();
    }

    /**
     * The library's builder also takes setup options; this one offers only build().
     */
    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public RealmInspectorModulesProvider build() {
            return new RealmInspectorModulesProvider(context);
        }
    }
}
