/*
 * Stand-in for Google Ad Manager's ad request: the custom targeting and the child-directed flag
 * that it carries, readable by a run.
 */
package com.google.android.gms.ads.doubleclick;

import java.util.LinkedHashMap;
import java.util.Map;

public class PublisherAdRequest {

    public final Map<String, String> customTargeting = new LinkedHashMap<>();
    public boolean childDirected;

    public static class Builder {

        private final PublisherAdRequest request = new PublisherAdRequest();

        public Builder addCustomTargeting(String key, String value) {
            request.customTargeting.put(key, value);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            request.childDirected = tagForChildDirectedTreatment;
            return this;
        }

        public PublisherAdRequest build() {
            return request;
        }
    }
}
