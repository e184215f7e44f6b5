// Replacement of zlibrary's LFileTool (not served): getDirName gives a directory of that name in the app's cache.
package com.zxl.zlibrary.tool;

import java.io.File;

public class LFileTool {

    public static String getDirName(File file) {
        File dir = new File(LTool.getContext().getCacheDir(), file.getName());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
