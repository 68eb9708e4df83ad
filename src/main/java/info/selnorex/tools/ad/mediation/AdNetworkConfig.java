/*
 * Maps one network JSON object onto name, key, string params and string configs, with the "click"
 * and "reload" config entries moved into numeric fields. A null object gives a default entry with
 * click rate 0 and reload 30. Parsing stops at the first JSONException and keeps whatever fields
 * were filled before it.
 */
package info.selnorex.tools.ad.mediation;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个网络变量.json变量文件的映射类. 由网络名称name和各广告的key和其他相关参数构成.
 */
public final class AdNetworkConfig {

    public String networkName;

    public String apiKey;

    public double clickRate;

    public int reloadInterval;

    public HashMap params;

    public HashMap configs;

    public AdNetworkConfig(final JSONObject jobj) {
        this.networkName = "default";
        this.apiKey = "";
        // -1 means "not given" and stays so when configs has no "click" entry; reloadInterval
        // works the same for "reload".
        this.clickRate = -1.D;
        this.reloadInterval = -1;
        this.params = new HashMap();
        this.configs = new HashMap();

        // Only the null case sets usable defaults; a non-null object that lacks "click" keeps -1.
        if (jobj == null) {
            this.clickRate = 0.0D;
            this.reloadInterval = 30;
        } else {
            try {
                this.networkName = jobj.getString("name");
                this.apiKey = jobj.getString("key");
                JSONObject jparams = jobj.getJSONObject("params");
                // If "params" is missing, getJSONObject throws first, so params stays the empty
                // map from above.
                this.params = new HashMap(jparams.length());
                Iterator iter = jparams.keys();
                while (iter.hasNext()) {
                    String key = (String)iter.next();
                    String value = jparams.getString(key);
                    this.params.put(key, value);
                }

                JSONObject jconfigs = jobj.getJSONObject("configs");
                this.configs = new HashMap(jconfigs.length());
                Iterator iter2 = jconfigs.keys();
                while (iter2.hasNext()) {
                    String key = (String)iter2.next();

                    // These two keys are never stored in configs.
                    if (key.equals("click")) {
                        this.clickRate = jconfigs.getDouble("click");
                    } else if (key.equals("reload")) {
                        this.reloadInterval = jconfigs.getInt("reload");
                    } else {
                        String value = jconfigs.getString(key);
                        this.configs.put(key, value);
                    }

                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public final String toString() {
        return "Ration [name=" + this.networkName + ", key=" + this.apiKey + ", clickrate=" + this.clickRate + ", reload=" + this.reloadInterval + ", params=" + this.params + ", configs=" + this.configs + ", hashCode()=" + hashCode() + "]";
    }
}
