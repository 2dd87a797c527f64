/*
 * Keeps two string-to-string maps, sys and app, and saves each one as a Java-serialized map in its
 * own file under a private app directory. The constructor loads both files if they exist. update
 * replaces both maps and rewrites both files. The typed getters parse a stored string into the
 * type of the given default. Read and write exceptions are printed and then swallowed.
 */
package ad.support;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class ConfigStore  {


    /**
     * Both stay null when the context is null, and readMap and writeMap then do nothing.
     */
    public File sysFile, appFile;

    public Map<String, String> sysMap = new HashMap<>();
    public Map<String, String> appMap = new HashMap<>();

    public ConfigStore(Context context) {
        if (context != null) {
            // The .config folder is not created here; writeMap creates it with mkdirs before the
            // first write.
            File configDir = new File(context.getDir("0", Context.MODE_PRIVATE), ".config");
            this.sysFile = new File(configDir, "sysConfig");
            this.appFile = new File(configDir, "appConfig");

            readMap(sysFile, sysMap);
            readMap(appFile, appMap);
        }
    }

    public final void writeMap(File file, Map<String, String> cfMap) {
        if (file != null && cfMap != null) {
            // The mkdirs result is ignored; if the folder is still missing, opening the stream
            // throws and the exception is caught below.
            file.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(file);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(cfMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void update(Map<String, String> sysCfMap, Map<String, String> appCfMap) {
        // Clearing first means the new maps replace the old ones instead of merging with them, and
        // a null argument leaves that map empty.
        sysMap.clear();
        appMap.clear();

        if(sysCfMap != null) {
        sysMap.putAll(sysCfMap);
        }

        if(appCfMap != null) {
        appMap.putAll(appCfMap);
        }
        // Both files are rewritten every time, so a null argument also saves an empty map to disk.
        writeMap(sysFile, sysMap);
        writeMap(appFile, appMap);
    }

    public final void readMap(File file, Map<String, String> cfMap) {
        if (file != null && file.exists()) {
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                Map<String, String> rMap = (Map<String, String>) ois.readObject();
                if(cfMap == null) {
                    cfMap = new HashMap<>();
                }
                // Entries are merged into what the map already holds, so existing keys are
                // overwritten by the values read from the file.
                cfMap.putAll(rMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public  <T> T getSysValue(String key, T defaultValue) {
        return getValue(sysMap, key, defaultValue);
    }

    public  <T> T getAppValue(String key, T defaultValue) {
        return getValue(appMap, key, defaultValue);
    }

    /**
     * The default's runtime class chooses the parse. A stored "42" with default 0 gives 42, while
     * "abc" throws NumberFormatException, which is caught, so 0 is returned. A default of any
     * other type, such as Double, also comes back unchanged. A null default makes getClass throw
     * inside the try, so null is returned.
     */
    public  <T> T getValue(Map<String, String> map, String key, T defaultValue) {

        if(TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        if(!map.containsKey(key)) {
            return defaultValue;
        }

        try {
            if (defaultValue.getClass().isAssignableFrom(String.class)) {
                return (T) map.get(key);
            } else if (defaultValue.getClass().isAssignableFrom(Integer.class)) {
                return (T) Integer.valueOf(map.get(key));
            }else if (defaultValue.getClass().isAssignableFrom(Float.class)) {
                return (T) Float.valueOf(map.get(key));
            }else if (defaultValue.getClass().isAssignableFrom(Boolean.class)) {
                // Boolean.valueOf never throws: any text other than "true", in any letter case,
                // gives false.
                return (T) Boolean.valueOf(map.get(key));
            }else if (defaultValue.getClass().isAssignableFrom(Long.class)) {
                return (T) Long.valueOf(map.get(key));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        return defaultValue;
    }


}
