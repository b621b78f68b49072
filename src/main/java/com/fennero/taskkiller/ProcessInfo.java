/*
 * Holds one list row's label, icon, package, pid, memory figure and checked flag; adapters fill it
 * in and toggle checked. equals lets lookups such as indexOf find an entry by pid or by package
 * name.
 */
package com.fennero.taskkiller;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ProcessInfo {
	private Drawable icon;
	private String label;
	private String packageName;
    private int memory;
    private int pid;
    private String processName;
    /**
     * True means the entry is selected for killing; TaskListAdapter sets it from the whitelist.
     */
    private boolean checked = false;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

    public int getMemory() {
        return memory;
    }


	public void setMemory(int memory) {
		this.memory = memory;
	}

    public ProcessInfo() {
        super();
    }

    
    public ProcessInfo(String packageName) {
        super();
        this.packageName = packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean aChecked) {
        checked = aChecked;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * The context is not used; the stored icon is returned as is, possibly null.
     */
    public Drawable getIcon(Context context) {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProcessInfo that = (ProcessInfo) o;
        if (pid != that.pid) {
            if (packageName == null || (that.packageName == null) || !packageName.equals(that.packageName)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Keys are four system package and process names, each mapped to "1".
     */
    public static HashMap systemPackages = new HashMap();
    static {
        systemPackages.put("com.android.phone", "1");
        systemPackages.put("android.process.acore", "1");
        systemPackages.put("com.android.providers.telephony", "1");
        systemPackages.put("system", "1");
    }
}
