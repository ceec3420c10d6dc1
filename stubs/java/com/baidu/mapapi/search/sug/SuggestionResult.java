// Stands in for the Baidu map SDK's com.baidu.mapapi.search.sug.SuggestionResult: the places found.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public LatLng pt;

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key + " (" + district + ", " + city + ")";
        }
    }
}
