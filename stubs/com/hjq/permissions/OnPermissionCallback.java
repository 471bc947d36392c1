package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback (com.github.getActivity:XXPermissions, not
 * served): the answer to a permission request.
 */
public interface OnPermissionCallback {

    /** Some or, when all is true, all of the requested permissions are granted. */
    void onGranted(List<String> permissions, boolean all);

    /** These permissions are denied; never means Android will not ask for them again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
