package com.jalvonex.universaltools.permissions;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * Receives the answer to PermissionsUtils.requestPermission.
 */
public interface IPermissionsListener {
    void accept(Permission permission);
}
