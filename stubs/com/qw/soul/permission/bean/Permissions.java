// Stands for the runtime-permission library's permission set (com.qw.soul.permission.bean.Permissions).
package com.qw.soul.permission.bean;

public class Permissions {
    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names);
    }

    public String[] getNames() {
        return names;
    }

    public Permission[] toGranted() {
        Permission[] granted = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            granted[i] = new Permission(names[i], false);
        }
        return granted;
    }
}
