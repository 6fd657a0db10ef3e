/*
 * Finds files left behind by apps that are no longer installed. init() loads the filter rules;
 * scanInternal() opens the database if needed and reads each residue_table row, decrypting its
 * path, app name and package. Rows whose package is neither installed nor covered by a rule are
 * resolved under dataDir first, then under sdcardDir, and measured. Paths with nonzero size are
 * merged by pck_name_id into one selected JunkChildResidual per package, and these are added to
 * children once the cursor has been read to the end. A quick scan only adds to totalSize.
 */
package com.melrevik.libclean.scan;

import android.database.Cursor;
import android.text.TextUtils;

import com.melrevik.libclean.CleanFilterStore;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.InstalledApp;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.library.util.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class UninstallResidueScan extends JunkScanBase {

    public final static String label = "卸载残留";

    @Override
    protected void scanInternal(boolean quickScan) {
        try {
            if (database == null) {
                database = new ClearDbManager().openDatabase();
            }
            scanResidues(quickScan);
        } catch (Throwable t) {
        }
        // Errors are swallowed above, so state 6 is always reported.
        reportProgress(Integer.valueOf(6));
    }

    @Override
    protected void init() {
        // Reloaded on each reset(); matchesResidueRule() reads these rules.
        residueRules = new CleanFilterStore(AppContextHolder.getContext())
                .getAllItems();
    }

    @Override
    public JunkGroup buildGroup() {
        JunkGroup result = null;
        if (children != null && children.size() > 0) {
            result = new JunkGroup();
            result.setName(UninstallResidueScan.label);
            result.setSize(totalSize);
            result.setChildrenItems(children);
        }
        return result;
    }

    @Override
    public long computeSelectedSize() {
        long size = 0;
        if (children != null && children.size() > 0) {
            for (JunkChild child : children) {
                // Only residual children count; other child types are skipped.
                if (child instanceof JunkChildResidual) {
                    JunkChildResidual residual = (JunkChildResidual) child;
                    if (residual.getSelect() == SELECT_ALL) {
                        size += residual.size;
                    }
                }
            }
        }
        return size;
    }

    public void scanResidues(boolean quickScan) {
        // Public, so it can be called directly; without scanInternal() having opened a database it
        // does nothing.
        if (database == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // A closed handle is replaced with a newly opened database before querying.
            if (!database.isOpen()) {
                database = null;
                database = new ClearDbManager().openDatabase();
            }
            cursor = database.rawQuery("select * from residue_table", null);
            // Keyed by pck_name_id so that several rows for the same package merge into one child.
            HashMap<Integer, JunkChildResidual> residualMap = new HashMap<Integer, JunkChildResidual>();
            while (cursor != null && cursor.moveToNext()) {
                // stopping mid-query discards the collected residues
                if (!scanning)
                    return;
                String encryptedPath = cursor.getString(cursor
                        .getColumnIndex("encrypted_file_path"));
                String residueCachePath = ClearDbManager
                        .decryptText(encryptedPath);
                String encryptedAppName = cursor.getString(cursor
                        .getColumnIndex("app_name"));
                String appName = ClearDbManager.decryptText(encryptedAppName);
                String encryptedPackage = cursor.getString(cursor
                        .getColumnIndex("package"));
                String packageName = ClearDbManager.decryptText(encryptedPackage);
                int packageNameId = cursor.getInt(cursor
                        .getColumnIndex("pck_name_id"));
                // Rows whose app name or package decrypts to empty are skipped.
                if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)) {
                    continue;
                }
                if (!isInstalledApp(packageName)
                        && !matchesResidueRule(packageName)) {
                    // The data directory wins when the path exists under both; the absolute path
                    // is formed by plain string concatenation of base and relative path.
                    boolean isData = pathExists(dataDir, residueCachePath);
                    String absolutePath = null;
                    if (isData) {
                        absolutePath = dataDir + residueCachePath;
                    } else {
                        isData = pathExists(sdcardDir, residueCachePath);
                        if (isData) {
                            absolutePath = sdcardDir + residueCachePath;
                        } else {
                            continue;
                        }
                    }
                    long size = measurePath(absolutePath);
                    // Paths with no measured content are dropped and never become a child.
                    if (size == 0) {
                        continue;
                    }
                    totalSize += size;
                    // A quick scan counts only totalSize: selectedSize stays unchanged and no
                    // residue is recorded.
                    if (quickScan)
                        continue;
                    selectedSize += size;
                    addResidue(absolutePath, packageNameId, residualMap, size, appName, packageName);
                }
            }
            // Children are added only after all rows are read, in HashMap iteration order rather
            // than query order; an exception earlier leaves the sizes counted but adds no
            // children.
            if (!quickScan) {
                Set<Integer> keys = residualMap.keySet();
                for (Integer key : keys) {
                    if (!scanning)
                        break;
                    JunkChildResidual item = residualMap.get(key);
                    if (item != null) {
                        children.add(item);
                    }
                }
            }
        } catch (Throwable throwable) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * E.g. two rows with id 3 and sizes 100 and 200 give one child of 300 bytes holding both
     * paths; the name and package are taken from the last row.
     */
    private void addResidue(String path, int nameId,
                            HashMap<Integer, JunkChildResidual> residualMap, long size,
                            String name, String packageName) {
        if (residualMap == null || TextUtils.isEmpty(path)) {
            return;
        }
        JunkChildResidual residual = null;
        if (!residualMap.containsKey(nameId)
                || residualMap.get(nameId) == null) {
            residual = new JunkChildResidual();
            residual.packageId = nameId;
            residual.paths = new ArrayList<String>();
            residual.select = SELECT_ALL;
            residualMap.put(nameId, residual);
        } else {
            residual = residualMap.get(nameId);
        }
        if (residual != null) {
            residual.size += size;
            residual.packageName = packageName;
            residual.name = name;
            residual.paths.add(path);
        }
    }

    /**
     * Linear check against the pending apps' package names.
     */
    private boolean isInstalledApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (InstalledApp app : AppDataCenter
                .getInstance().getPendingApps().values()) {
            if (packageName.equals(app.packageName)) {
                return true;
            }
        }
        return false;
    }
}
