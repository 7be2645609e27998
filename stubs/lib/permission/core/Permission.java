/*
 * Stand-in for the runtime-permission library's result (not served from Maven Central): one
 * permission, or several combined, with whether it was granted and whether the system would show
 * a rationale for it.
 */
package lib.permission.core;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
