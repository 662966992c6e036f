/*
 * Stand-in for Google Play services' PeriodicTask and its Builder (com.google.android.gms.gcm):
 * the service, period (seconds) and tag that GcmNetworkManager schedules. The network, charging,
 * persisted and update-current settings are taken and not kept: the alarm it is handed on to has
 * no such conditions.
 */
package com.google.android.gms.gcm;

public class PeriodicTask {
    final Class<? extends GcmTaskService> service;
    final long period;
    final String tag;

    private PeriodicTask(Builder builder) {
        service = builder.service;
        period = builder.period;
        tag = builder.tag;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private long period;
        private String tag;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setPeriod(long seconds) {
            period = seconds;
            return this;
        }

        public Builder setRequiredNetwork(int networkState) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public PeriodicTask build() {
            // No checks here; the real build() rejects a missing service or tag.
            return new PeriodicTask(this);
        }
    }
}
