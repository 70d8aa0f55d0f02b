/*
 * Raw ArrayList whose no-argument constructor seeds one package name, while the int constructor
 * leaves it empty.
 */
package app.camera;

import java.util.ArrayList;

public final class PackageAllowList extends ArrayList {
    public PackageAllowList() {
        super();
        this.add("com.tencent.mm");
    }

    public PackageAllowList(int unused) {}
}
