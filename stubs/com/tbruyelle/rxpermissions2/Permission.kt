// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves: the answer
// for one permission or, combined, for several (name then lists them all, comma-separated).
package com.tbruyelle.rxpermissions2

class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
) {
    override fun toString() =
        "Permission{name='$name', granted=$granted, shouldShowRequestPermissionRationale=$shouldShowRequestPermissionRationale}"
}
