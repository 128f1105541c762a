package com.igexin.push.detect;

/**
 * Which address list AddressCoordinator draws from: NORMAL the cm list then the xfr list, BACKUP
 * the fixed backup list, TRY_NORMAL the xfr list again on probation after BACKUP.
 */
public enum DomainType {
    NORMAL,
    TRY_NORMAL,
    BACKUP
}
