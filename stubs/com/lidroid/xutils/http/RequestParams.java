// Stand-in for xUtils 2's request parameters (no registry serves xUtils 2).
// Collects the files that HttpUtils.send posts as multipart/form-data parts, in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
