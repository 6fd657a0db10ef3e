/*
 * Abstract base for junk scanners that share size counters, a child list and file-measuring
 * helpers. reset() loads the data and sdcard directories, zeroes both sizes, makes a new child
 * list and then calls the subclass init(), so it must run before scan(). scan() hands off to the
 * subclass's scanInternal(), whose loops and the recursive measureFile() stop once the externally
 * set scanning flag is false. Progress goes to the registered IScanResult: strings as the current
 * path or name, integers as a scan state.
 */
package com.melrevik.libclean.scan;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrevik.libclean.JunkScanItem;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.utils.FileUtils;
import com.cytaro.PathConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class JunkScanBase implements GarbageClean {

    protected String dataDir;
    protected String sdcardDir;
    protected boolean scanning;
    /**
     * Created by reset(); subclasses append to it while scanning, some without a null check, so
     * reset() or setChildren() has to come first.
     */
    protected List<JunkChild> children;
    protected IScanResult scanResult;
    /**
     * Sum of every found item, whereas selectedSize adds only items whose select state is
     * SELECT_ALL.
     */
    protected long totalSize;
    protected long selectedSize;
    protected SQLiteDatabase database;
    protected List<JunkScanItem> residueRules;

    /**
     * Select states that are compared against getSelect() and assigned to the select field of
     * children.
     */
    public static final int SELECT_NONE = 0;
    public static final int SELECT_ALL = 1;
    public static final int SELECT_PARTIAL = 2;

    protected abstract void init();

    public <T> void onHook(T arg) {
    }

    @Override
    public void scan(boolean quickScan) {
        scanInternal(quickScan);
    }

    public void reset() {
        children = new ArrayList<JunkChild>();
        dataDir = PathConfig.getDataDir();
        sdcardDir = PathConfig.getSdcardDir();
        totalSize = 0;
        selectedSize = 0;
        init();
    }

    /**
     * 重置总大小和选中的大小
     */
    public void setChildren(List<JunkChild> items) {
        // reset() runs first, so the previous children and sizes are discarded; e.g. items of 100
        // (SELECT_ALL) and 50 (SELECT_NONE) give totalSize 150 and selectedSize 100, and null
        // entries are skipped.
        reset();
        if (items != null) {
            for (JunkChild item : items) {
                if (item == null)
                    continue;
                children.add(item);
                totalSize += item.size;
                if (item.getSelect() == SELECT_ALL) {
                    selectedSize += item.size;
                }
            }
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void onScanEnd2() {
    }

    abstract protected void scanInternal(boolean quickScan);

    abstract public JunkGroup buildGroup();

    abstract public long computeSelectedSize();

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    @Override
    public void setIScanResult(IScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    /**
     * Recomputed from the list on every call rather than read from totalSize; 0 for a null or
     * empty list.
     */
    public long getChildrenSize() {
        long size = 0;
        if (children != null && !children.isEmpty()) {
            for (JunkChild item : children) {
                if (item == null)
                    continue;
                size += item.size;
            }
            return size;
        }
        return 0;
    }

    /**
     * True for an existing file or a directory that lists at least one entry; a missing path, an
     * empty directory or a failed listing gives false.
     */
    protected boolean hasContent(String dir, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(dir)) {
            return false;
        }
        File f = new File(dir, name);
        if (f.exists()) {
            if (f.isFile()) {
                return true;
            } else {
                try {
                    File[] fs = f.listFiles();
                    if (fs != null && fs.length > 0) {
                        return true;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Unlike hasContent, an empty directory counts as present as long as listFiles() returns a
     * non-null array.
     */
    protected boolean pathExists(String basePath, String relativePath) {
        if (TextUtils.isEmpty(relativePath)) {
            return false;
        }
        File file = new File(basePath, relativePath);
        if (file.exists()) {
            if (file.isFile()) {
                return true;
            } else if (file.listFiles() == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * True when the package name equals any entry in any rule's paths list; the rules come from a
     * subclass's init(), and with none loaded nothing matches.
     */
    protected boolean matchesResidueRule(String packageName) {
        if (residueRules == null || residueRules.size() == 0 || TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (JunkScanItem item : residueRules) {
            if (item == null || item.paths == null) {
                continue;
            }
            for (String ignorePkg : item.paths) {
                if (packageName.equals(ignorePkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inputs other than String or Integer are ignored, as is every report once the listener is
     * null.
     */
    protected void reportProgress(Object o) {
        if (o == null) {
            return;
        }
        if (scanResult == null) {
            return;
        }
        if (o instanceof String) {
            String string = (String) o;
            scanResult.scanning(string);
        } else if (o instanceof Integer) {
            Integer integer = (Integer) o;
            scanResult.scanState(integer);
            // state 5 ends the scan, so the listener is released
            if (integer.intValue() == 5) {
                scanResult = null;
            }
        }
    }

    /**
     * The path is trimmed before use, and any Throwable while measuring yields 0, the same value a
     * missing path gives.
     */
    protected long measurePath(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            return 0;
        }
        try {
            absolutePath = absolutePath.trim();
            long size = 0;
            File file = new File(absolutePath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    size = measureFile(file);
                } else if (file.isFile()) {
                    size = file.length();
                }
            }
            return size;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Sums file lengths depth-first and reports each visited path, e.g. a directory holding a
     * 10-byte file and a subdirectory with a 20-byte file gives 30. A deep path or a cleared
     * scanning flag breaks out of the loop, so the remaining siblings are left out and the result
     * is a partial sum.
     */
    protected long measureFile(File file) {
        if (file == null || !file.exists())
            return 0;
        reportProgress(file.getAbsolutePath());
        long size = 0;
        if (file.isFile()) {
            size = file.length();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!scanning) {
                        break;
                    }
                    if (FileUtils.isDeepPath(f)) {
                        break;
                    }
                    size += measureFile(f);
                }
            }
        }
        return size;
    }
}
