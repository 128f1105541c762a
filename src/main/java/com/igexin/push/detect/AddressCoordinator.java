/*
 * Decides which server address the connection uses next, and writes it into SDKUrlConfig through
 * refreshAddress. The cm list is consulted first; its entries expire and it is emptied after three
 * rounds of counted tries. When it yields nothing, the host comes from a fixed backup array in
 * BACKUP mode, and otherwise from the sorted xfr list. Detection callbacks (onDetectFinished,
 * onDetectSuccess, onDetectUpToLimit) and connection callbacks (onLoginCheck, onLoginOk,
 * onDisconnect, increaseLoginFailedCount) move a NORMAL / BACKUP / TRY_NORMAL state through
 * setDomainType, which acts only when DynamicConfig.isDomainBackup is set. The cm and xfr lists
 * are guarded by separate locks, cmLock and xfrLock.
 */
package com.igexin.push.detect;

import com.igexin.base.util.log.Logger;
import com.igexin.push.config.DynamicConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.action.ActionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AddressCoordinator {

    /**
     * ServerAddress entries, each with an expireTime; expired ones are removed whenever
     * getCmAddress runs.
     */
    private final List cmAddressList = new ArrayList();
    /**
     * XfrAddress entries kept sorted by addressComparator; xfrIndex points at the next one to use
     * and wraps to 0 past the end.
     */
    private final List xfrAddressList = new ArrayList();
    private final Object xfrLock = new Object();
    private final Object cmLock = new Object();
    /**
     * Set on entering BACKUP and compared with DynamicConfig.backupKeepTime to decide when to move
     * to TRY_NORMAL.
     */
    protected volatile long lastChange2BackupTime;
    /**
     * Compared with DynamicConfig.loginFailedLimit in checkBeforeDisconnect; cleared by onLoginOk
     * outside BACKUP and when TRY_NORMAL gives up.
     */
    protected volatile int loginFailedCount;
    /**
     * Start point of the one-day check in checkBeforeDisconnect; written on login success in
     * NORMAL, and on disconnect while online outside BACKUP.
     */
    protected volatile long lastOfflineTime;
    public volatile DomainType domainType = DomainType.NORMAL;
    /**
     * Disconnects counted while in TRY_NORMAL; the tenth one falls back to BACKUP. Reset only when
     * TRY_NORMAL is entered from another type.
     */
    private int tryNormalReconnectTimes = 0;
    public AtomicBoolean isBackup = new AtomicBoolean(false);
    private int xfrIndex;
    private int cmIndex;
    /**
     * Counts cm addresses handed out for real connect attempts; reset on login/register success,
     * on a new cm list, and when the list is empty.
     */
    private int cmConnectTryCount;
    private XfrAddress currentXfrAddress;
    private final Comparator addressComparator = new AddressComparator(this);
    /**
     * 首次 detect 完成后 fetch 一次 xfr address 地址
     */
    private boolean needInitialFetch = true;

    private synchronized void setDomainType(DomainType type) {
        Logger.log("sdk2.7AddressCoordinator|set domain type : " + domainType
                + " -- " + type
                + " is doMain backUp = " + DynamicConfig.isDomainBackup
        );
        if (DynamicConfig.isDomainBackup) {
            // Any change of type drops the cm list, so the next refresh does not reuse hosts
            // picked under the old type.
            if (domainType != type) {
                setCmAddressList(null);
            }
            // TRY_NORMAL falls through into NORMAL: both restart at xfr entry 0, but only NORMAL
            // clears isBackup, so TRY_NORMAL keeps reporting backup until onLoginOk promotes it.
            switch (type) {
                case TRY_NORMAL:
                    if (domainType != type) {
                        tryNormalReconnectTimes = 0;
                    }
                    // fall through
                case NORMAL:
                    xfrIndex = 0;
                    SDKUrlConfig.setCmAddress(getXfrAddress(true));
                    if (type == DomainType.NORMAL) {
                        isBackup.set(false);
                    }
                    Logger.log("sdk2.7AddressCoordinator|set domain type normal cm = " + SDKUrlConfig.getCmAddress());
                    break;
                case BACKUP:
                    isBackup.set(true);
                    // Recorded only on an actual switch, so repeated BACKUP calls do not extend
                    // the keep time.
                    if (domainType != type) {
                        lastChange2BackupTime = System.currentTimeMillis();
                    }
                    SDKUrlConfig.setCmAddress(SDKUrlConfig.XFR_ADDRESS_BAK[0]);
                    Logger.log("sdk2.7AddressCoordinator|set domain type backup cm = " + SDKUrlConfig.getCmAddress());
                    break;
            }
            // The new type is stored only after the switch, so the comparisons above saw the old
            // type; the state is then persisted.
            domainType = type;
            DetectManager.getInstance().getDetector().saveState();
        }
    }

    /**
     * 从 xfr address list 中获取地址，xfr index 越界时重置为 0
     */
    private String getXfrAddress(boolean countLogin) {
        synchronized (xfrLock) {
            // Wraps an out-of-range index to 0, e.g. index 3 with 3 entries gives entry 0. The
            // chosen entry becomes currentXfrAddress, which refreshAddress checks for its limit
            // and onLoginOrRegisterSuccess resets.
            xfrIndex = (xfrIndex >= xfrAddressList.size()) ? 0 : xfrIndex;
            Logger.log("sdk2.7AddressCoordinator|get address from xfr list "
                    + " xfrIndex = " + xfrIndex
            );
            currentXfrAddress = (XfrAddress) xfrAddressList.get(xfrIndex);
            return currentXfrAddress.getAddress(countLogin);
        }
    }

    /**
     * 从 cm address list 中获取一个 address
     *
     * @return connect ip if cm address list is fine; else return null
     */
    private String getCmAddress(boolean tryConnect) {
        try {
            synchronized (cmLock) {
                // An empty list resets both counters; null tells refreshAddress to fall back to
                // the xfr or backup address.
                if (cmAddressList.isEmpty()) {
                    cmConnectTryCount = 0;
                    cmIndex = 0;
                    return null;
                } else if (cmConnectTryCount >= cmAddressList.size() * 3) {
                    Logger.log("sdk2.7AddressCoordinator get cm address from cm list, try cnt is upper limit, clear cm list, return null");
                    cmConnectTryCount = 0;
                    cmIndex = 0;
                    cmAddressList.clear();
                    return null;
                }
                // Entries whose expireTime is before now are removed before choosing, so an
                // expired host is not returned.
                long current = System.currentTimeMillis();
                Iterator iter = cmAddressList.iterator();
                while (iter.hasNext()) {
                    ServerAddress serverAddress = (ServerAddress) iter.next();
                    if (serverAddress.expireTime < current) {
                        Logger.log("sdk2.7AddressCoordinator|serverAddress[" + serverAddress.address + "] outDate, remove");
                        iter.remove();
                    }
                }
                if (cmAddressList.isEmpty()) {
                    Logger.log("sdk2.7AddressCoordinator|after check outdate, cm list is empty");
                    return null;
                }
                // Round-robin over what remains; the wrap covers removals that shrank the list.
                // The index advances on every call, but only tryConnect calls count toward the
                // cap.
                cmIndex = (cmIndex >= cmAddressList.size()) ? 0 : cmIndex;
                String host = ((ServerAddress) cmAddressList.get(cmIndex)).address;
                cmIndex++;
                if (tryConnect) {
                    cmConnectTryCount++;
                }
                Logger.log("sdk2.7AddressCoordinator|get cm address from cm list, address : " + host
                        + "; cmConncetTryCnt = " + cmConnectTryCount
                );
                return host;
            }
        } catch (Exception e) {
            Logger.log("sdk2.7AddressCoordinator|" + e.toString());
            return null;
        }
    }

    /**
     * disconnect 前，根据 AddressCoordinator 当前状态设定 domain type
     */
    private void checkBeforeDisconnect() {
        Logger.log("sdk2.7AddressCoordinator|call before disconnect, domain type : " + domainType);
        // NORMAL moves to BACKUP only if both conditions hold: more than a day since
        // lastOfflineTime, and failures above the limit. BACKUP moves to TRY_NORMAL once
        // backupKeepTime has passed. TRY_NORMAL is handled in onDisconnect.
        switch (domainType) {
            case NORMAL:
                // 距上次离线超过 1 天
                if (System.currentTimeMillis() - lastOfflineTime > 86400000L
                        && loginFailedCount > DynamicConfig.loginFailedLimit) {
                    Logger.log("sdk2.7AddressCoordinator|call before disconnect, cur - lastOfflineTime > 1 days and loginFailedlCnt > "
                            + DynamicConfig.loginFailedLimit + ", set backUp ###");
                    setDomainType(DomainType.BACKUP);
                }
                break;
            case BACKUP:
                if (System.currentTimeMillis() - lastChange2BackupTime > DynamicConfig.backupKeepTime) {
                    Logger.log("sdk2.7AddressCoordinator|cur is backup, cur - lastChange2BackupTime > "
                            + DynamicConfig.backupKeepTime + ", switch to TRY_NORMAL");
                    setDomainType(DomainType.TRY_NORMAL);
                }
                break;
        }
    }

    /**
     * 登录成功，或者鉴权成功时，重置 socket 计数
     */
    public synchronized void onLoginOrRegisterSuccess() {
        Logger.log("sdk2.7AddressCoordinator login oro register success, reset cmConncetTryCnt = 0");
        // Clearing the try count after a working session keeps the three-round cap from emptying a
        // good cm list.
        cmConnectTryCount = 0;
        if (currentXfrAddress != null) {
            currentXfrAddress.resetLoginCount();
        }
    }

    public void onDetectFinished(XfrAddress bestXfr) {
        Logger.log("sdk2.7AddressCoordinator detect finished, start fresh xfr address : "
                + bestXfr.getHost()
                + " +++++++++++"
        );
        synchronized (xfrLock) {
            xfrIndex = 0;
            // Re-sorting and restarting at index 0 makes the next xfr pick the comparator's first
            // entry.
            Collections.sort(xfrAddressList, addressComparator);

            try {
                int hostSize = SDKUrlConfig.getXfrAddress().length;
                // With at least three configured xfr hosts, priorities fall by sorted position
                // from hostSize; e.g. hostSize 3 gives 3, 2, 1 to the first three entries.
                if (hostSize >= 3) {
                    for (int i = 0; i < xfrAddressList.size(); i++) {
                        ((XfrAddress) xfrAddressList.get(i)).setPriority(hostSize - i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("sdk2.7AddressCoordinator|" + e.toString());
            }
        }
        // Only the first detect result pushes a refresh; later results just re-sort and
        // re-prioritize the list.
        if (needInitialFetch) {
            refreshAddress(false);
            needInitialFetch = false;
        }
    }

    /**
     * set cmAddressList
     * reset cmIndex
     * reset cmTryCount
     */
    public void setCmAddressList(List cmAddressList) {
        // Both counters are reset with the contents. A null argument just empties the list, and
        // other lists are copied into the owned one.
        synchronized (cmLock) {
            this.cmIndex = 0;
            this.cmConnectTryCount = 0;
            this.cmAddressList.clear();
            if (cmAddressList != null) {
                this.cmAddressList.addAll(cmAddressList);
                Logger.log("sdk2.7AddressCoordinator set cm address list: " + cmAddressList.toString());
            }
        }
    }

    /**
     * clear xfrAddressList
     * set new xfr address to xfrAddressList
     * and sort address
     */
    public void setXfrAddressList(List xfrAddressList, boolean doRefresh) {
        // Replaced and sorted under xfrLock, so getXfrAddress never reads a half-built list; the
        // refresh runs outside the lock because its own calls take the locks themselves.
        synchronized (this.xfrLock) {
            this.xfrAddressList.clear();
            this.xfrAddressList.addAll(xfrAddressList);
            Collections.sort(this.xfrAddressList, addressComparator);
        }

        if (doRefresh) {
            refreshAddress(false);
        }
    }

    /**
     * 根据当前 AddressCoordinator 状态，更新 SDKUrlConfig 中 cm address
     */
    public void refreshAddress(boolean tryConnect) {
        // Order of sources: the cm list, then the backup array (domain backup enabled and in
        // BACKUP), otherwise the xfr list.
        String host = getCmAddress(tryConnect);
        if (host == null) {
            Logger.log("sdk2.7AddressCoordinator|get address from cm is null, get from xfr list"
                            + ", isDoMainBackUp = " + DynamicConfig.isDomainBackup
            );
            if (DynamicConfig.isDomainBackup && domainType == DomainType.BACKUP) {
                // Backup hosts rotate through xfrIndex with wraparound; e.g. with 2 backup
                // entries, successive calls give entry 0, 1, 0.
                xfrIndex = (xfrIndex >= SDKUrlConfig.XFR_ADDRESS_BAK.length) ? 0 : xfrIndex;
                host = SDKUrlConfig.XFR_ADDRESS_BAK[xfrIndex];
                xfrIndex++;
                Logger.log("sdk2.7AddressCoordinator|use backup domain, address : " + host);
            } else {
                // When the current xfr address reports its limit reached, the index advances, so
                // getXfrAddress returns the next entry (wrapping to 0 at the end).
                if (currentXfrAddress != null
                        && currentXfrAddress.isLimitReached()) {
                    xfrIndex++;
                    Logger.log("sdk2.7AddressCoordinator|cm is null, get from xfr, ip up to limit, domain up to limit, change xrfIndex = " + xfrIndex);
                }
                host = getXfrAddress(tryConnect);
            }
        }
        // update sdkUrlConfig
        if (!SDKUrlConfig.getCmAddress().equals(host)) {
            Logger.log("sdk2.7AddressCoordinator|address changed : form ["
                    + SDKUrlConfig.getCmAddress() + "] to [" + host + "]");
        }
        SDKUrlConfig.setCmAddress(host);
    }

    public synchronized void increaseLoginFailedCount() {
        // Feeds the NORMAL to BACKUP decision in checkBeforeDisconnect.
        loginFailedCount++;
        Logger.log("sdk2.7AddressCoordinator|before login success, loginFailedlCnt = " + loginFailedCount);
    }

    public void onDetectSuccess() {
        Logger.log("sdk2.7AddressCoordinator|detect success, current domain type = " + domainType);
        // Only BACKUP reacts: a successful detect moves to TRY_NORMAL and asks ActionManager to
        // refresh the connection with the normal address.
        if (domainType == DomainType.BACKUP) {
            Logger.log("sdk2.7AddressCoordinator|detect success, switch to TRY_NORMAL");
            setDomainType(DomainType.TRY_NORMAL);
            ActionManager.getInstance().refreshConnection(true);
        }
    }

    public void onDetectUpToLimit() {
        Logger.log("sdk2.7AddressCoordinator|detect up to limit ,set type = backup ####");
        // Unlike the other transitions, this forces BACKUP with no time or count check, then
        // refreshes the connection.
        setDomainType(DomainType.BACKUP);
        ActionManager.getInstance().refreshConnection(true);
    }

    public void onLoginCheck() {
        Logger.log("sdk2.7AddressCoordinator|call when login, current domain type : " + domainType);
        // Only BACKUP is handled; after backupKeepTime the login goes out through TRY_NORMAL,
        // otherwise it stays on the backup address.
        switch (domainType) {
            case BACKUP:
                if (System.currentTimeMillis() - lastChange2BackupTime > DynamicConfig.backupKeepTime) {
                    Logger.log("sdk2.7AddressCoordinator|cur tyep = BACKUP and cur - lastChange2BackupTime > "
                            + DynamicConfig.backupKeepTime + ", switch to TRY_NORMAL");
                    setDomainType(DomainType.TRY_NORMAL);
                } else {
                    Logger.log("sdk2.7AddressCoordinator|call when login, use backup ip ######");
                }
                break;
        }
    }

    public void onLoginOk() {
        Logger.log("sdk2.7AddressCoordinator|call login ok, domain type : " + domainType);
        // Failures are kept while in BACKUP; only a success on a normal address clears them.
        if (domainType != DomainType.BACKUP) {
            Logger.log("sdk2.7AddressCoordinator|call login ok, domain type : " + domainType
                    + " != BACKUP, set loginFailedlCnt = 0");
            loginFailedCount = 0;
        }
        switch (domainType) {
            case NORMAL:
                lastOfflineTime = System.currentTimeMillis();
                DetectManager.getInstance().getDetector().saveState();
                isBackup.set(false);
                break;
            // A successful login in TRY_NORMAL confirms the normal domain and promotes it to
            // NORMAL, which restarts the xfr index and drops the cm list.
            case TRY_NORMAL:
                setDomainType(DomainType.NORMAL);
                isBackup.set(false);
                break;
        }
    }

    public void onDisconnect() {
        // Transitions run first, so the offline-time save and the TRY_NORMAL counting below see
        // the updated type.
        checkBeforeDisconnect();

        Logger.log("sdk2.7AddressCoordinator|call disconnect, domainType : " + domainType
                + ", isOnline : " + CoreState.isOnline
        );
        // Recorded only when the connection was online and not on backup, so the one-day window
        // measures time since a normal session.
        if (CoreState.isOnline && domainType != DomainType.BACKUP) {
            Logger.log("sdk2.7AddressCoordinator|call disconnect, domainType : " + domainType
                    + ", isOnline : " + CoreState.isOnline
                    + ", save saveLastOfflineTime");
            lastOfflineTime = System.currentTimeMillis();
            DetectManager.getInstance().getDetector().saveState();
        }

        switch (domainType) {
            case TRY_NORMAL:
                // Pre-increment: the tenth disconnect in TRY_NORMAL returns to BACKUP, clearing
                // failures. The backup start time is written here too, because setDomainType
                // records it only when domain backup is enabled.
                if (++tryNormalReconnectTimes >= 10) {
                    Logger.log("sdk2.7AddressCoordinator|call disconnect, tryNormalReconnectTimes >= 10, enter BACKUP");
                    loginFailedCount = 0;
                    lastChange2BackupTime = System.currentTimeMillis();
                    setDomainType(DomainType.BACKUP);
                }
                Logger.log("sdk2.7AddressCoordinator|call disconnect, tryNormalReconnectTimes = " + tryNormalReconnectTimes);
                break;
        }
    }

    public boolean isNormalDomain() {
        return domainType == DomainType.NORMAL;
    }
}
