/*
 * Keeps a per-user role cache in GSPreference in step with a remote role service reached through
 * GSHttp. getLocalRoles reads only the cache. getRemoteRoles, createRole, updateRole and
 * deleteRole send the cached version or a JSON payload built by OtherUtils. Each reply's status
 * then decides what happens. Status 1 replaces the cache with the server's list and version,
 * status 0 means the server holds nothing for the user, and other statuses or network errors keep
 * or fall back to local data. All outcomes arrive in asynchronous GSHttp callbacks, so callers
 * learn results only through their own callback objects or the cache.
 */
package com.elvano.gserversdk.util;

import android.content.Context;

import com.elvano.gserversdk.GSDeleteCallBack;
import com.elvano.gserversdk.GSErrorCode;
import com.elvano.gserversdk.GSRolesCallBack;
import com.elvano.gserversdk.RoleInfo;
import com.elvano.gserversdk.http.GSHttp;
import com.elvano.gserversdk.http.GSInfo;
import com.elvano.gserversdk.http.GSResponse;

import java.util.List;

import org.json.JSONArray;

/**
 * 角色相关
 * 
 */
public class HandlerUtils {
    /**
     * Minimum gap between uploads in updateRole, compared against differences of
     * OtherUtils.getTime values, which are in seconds.
     */
    private final int TAKT_TIME = 600;

    /**
     * Creates the single instance on first use; synchronized so that two threads calling at once
     * cannot each build one.
     */
    public static synchronized HandlerUtils getInstance() {
        if (instance == null) {
            instance = new HandlerUtils();
        }
        return instance;
    }

    private static HandlerUtils instance = null;

    private HandlerUtils() {

    }

    /**
     * 获取本地角色
     * 
     * @param context
     * @return
     */
    public List<RoleInfo> getLocalRoles(Context context, String userId) {
        List<GSInfo> list = GSPreference.getRolesAll(context, userId);
        // A missing or empty cache yields null rather than an empty list, so callers must check
        // for null.
        if (list == null || list.size() == 0) {
            return null;
        }
        // sort reorders the cached list newest timeline first and converts each entry to RoleInfo.
        return OtherUtils.sort(list);
    }

    /**
     * 删除角色
     * 
     * @param context
     * @param userId
     * @param roleId
     * @param serverId
     */
    public void deleteRole(final Context context, String gameId, final String userId,
            final String serverId, final String roleId, final GSDeleteCallBack callback) {
        LogUtils.e("deleteRole");
        // The cache is changed only inside the reply callback, so it still holds the role until
        // the server answers.
        GSHttp.delete(gameId, userId, serverId,
                roleId, new GSHttp.GSCallBack() {
                    @Override
                    public void onSuccess(GSResponse resp) {
                        // Status 1: if the reply carries the remaining roles, they and the new
                        // version replace the whole cache; otherwise only this role is removed
                        // locally, stamped with the reply's version.
                        if (1 == resp.getStatus()) {
                            List<GSInfo> list = resp.getRoles();
                            if (list != null && list.size() >= 1) {
                                GSPreference.setRolesForOverRide(context,
                                        userId, list, resp.getVersion()
                                                .longValue());
                            } else {
                                boolean isFlag = GSPreference
                                        .delete(context,
                                                userId,
                                                serverId,
                                                roleId,
                                                resp.getVersion());
                                LogUtils.e("删除成功:" + resp.getMsg() + "。" + isFlag);
                            }

                            if (callback != null) {
                                callback.onComplete(
                                        true,
                                        GSErrorCode.SUCCESS,
                                        resp.getStatus() + ";" + resp.getMsg());
                            }
                        } else if (resp.getStatus() == 0) {
                            // Status 0 means the server has no record, so the local copy is
                            // removed and the delete still reports success.
                            boolean isFlag = GSPreference
                                    .delete(context,
                                            userId,
                                            serverId,
                                            roleId,
                                            resp.getVersion());
                            LogUtils.e("服务端没有数据:" + isFlag + ";" + resp.getStatus()
                                    + ";" + resp.getMsg());

                            if (callback != null) {
                                callback.onComplete(
                                        true,
                                        GSErrorCode.SUCCESS,
                                        resp.getStatus() + ";" + resp.getMsg());
                            }
                        } else {
                            // Any other status leaves the cache untouched and reports
                            // DELETE_FAILURE with the text "status;msg".
                            LogUtils.e("删除失败:" + resp.getStatus() + ";"
                                    + resp.getMsg());
                            if (callback != null) {
                                callback.onComplete(
                                        false,
                                        GSErrorCode.DELETE_FAILURE,
                                        resp.getStatus() + ";" + resp.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e, String message) {
                        // A network failure also leaves the cache as it was and passes the
                        // transport message to the callback.
                        LogUtils.e("网路连接失败" + message + "n");
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onComplete(false,
                                    GSErrorCode.NETWORK_ERROR, message);
                        }
                    }
                });

    }

    /**
     * 服务端版本协议
     * 
     * @param context
     * @param callback
     */
    public void getRemoteRoles(final Context context, String gameId, final String userId,
            final GSRolesCallBack callback) {
        LogUtils.e("listRoles");
        // The cached version goes with the request, and the reply status picks whether the
        // callback gets server roles or cached ones; callback is used without a null check here,
        // so it must be non-null.
        long version = GSPreference.getVersion(context, userId);
        GSHttp.list(gameId, userId, version, new GSHttp.GSCallBack() {
            @Override
            public void onSuccess(GSResponse resp) {

                if (1 == resp.getStatus()) {
                    LogUtils.e("拉取成功");
                    // The callback receives the sorted server roles, and the cache and its version
                    // are then overwritten with them.
                    callback.onSuccess(OtherUtils.sort(resp.getRoles()));
                    GSPreference.setRolesForOverRide(context, userId,
                            resp.getRoles(), resp.getVersion().longValue());
                } else if (2 == resp.getStatus()) {
                    // Status 2 answers from the cache without changing it.
                    LogUtils.e("拉取失败，本地最新：" + resp.getStatus() + "="
                            + resp.getMsg());
                    callback.onSuccess(OtherUtils.sort(GSPreference
                            .getRolesAll(context, userId)));
                } else if (resp.getStatus() == 0) {
                    // Status 0 clears the user's cache before reading it back, so the callback
                    // gets what getRolesAll returns for an emptied user.
                    GSPreference.clear(context, userId);
                    LogUtils.e("服务端没有角色记录：" + resp.getStatus() + "="
                            + resp.getMsg());
                    callback.onSuccess(OtherUtils.sort(GSPreference
                            .getRolesAll(context, userId)));
                } else if (GSPreference.checkRoles(context, userId)) {
                    // Other statuses still count as success when checkRoles reports cached roles;
                    // only with no cache does the caller get REQUEST_FAILURE.
                    LogUtils.e("拉取失败但有缓存：" + resp.getStatus() + "="
                            + resp.getMsg());
                    callback.onSuccess(OtherUtils.sort(GSPreference
                            .getRolesAll(context, userId)));
                } else { // 失败就返回请求失败
                    LogUtils.e("拉取失败：" + resp.getStatus() + "=" + resp.getMsg());
                    callback.onFailure(GSErrorCode.REQUEST_FAILURE,
                            resp.getStatus() + ";" + resp.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e, String message) {
                // A network failure falls back to the cache in the same way, and reports
                // NETWORK_ERROR only when nothing is cached.
                if (GSPreference.checkRoles(context, userId)) {
                    LogUtils.e("联网失败但有缓存：" + message);
                    callback.onSuccess(OtherUtils.sort(GSPreference
                            .getRolesAll(context, userId)));
                } else {
                    LogUtils.e("联网失败：" + message);
                    callback.onFailure(GSErrorCode.NETWORK_ERROR,
                            "network failed");
                }

            }
        });

    }

    /**
     * 创建角色
     * 
     * @param context
     * @param userId
     * @param role
     */
    public void createRole(final Context context, String gameId, final String userId,
            final GSInfo role) {
        LogUtils.e("result", "createRole");
        // Stamps the role with the current time in seconds before it is serialised, so sort ranks
        // it by this creation moment.
        role.setTimeline(OtherUtils.getTime());
        long version = GSPreference.getVersion(context, userId);
        // The payload holds the new role first, then roles from getRolesForCreate that differ from
        // it in server or role id, so the request never carries two copies of one role.
        JSONArray array = OtherUtils
                .roleToJsonForRepeat(
                        GSPreference.getRolesForCreate(context, userId),
                        role);
        GSHttp.update(gameId, userId,
                version, array, new GSHttp.GSCallBack() {
                    @Override
                    public void onFailure(Exception e, String message) {
                        // On network failure the role is kept locally through
                        // setRoleForCreateFailed instead of being lost.
                        LogUtils.e("创建上传联网失败：" + message);
                        boolean flag = GSPreference.setRoleForCreateFailed(
                                context, userId, role);
                        LogUtils.e("创建保存=" + flag);
                    }

                    @Override
                    public void onSuccess(GSResponse resp) {
                        // Status 1 with roles in the reply replaces the cache with the server list
                        // and version, then marks this role created. Without roles,
                        // setRolesForCreateSuccess runs on the existing cache first.
                        if (1 == resp.getStatus()) {
                            LogUtils.e("创角成功：" + resp.getVersion() + ","
                                    + resp.getStatus() + "," + resp.getMsg());
                            List<GSInfo> cache = resp.getRoles();
                            if (cache != null && cache.size() != 0) {
                                GSPreference.setRolesForOverRide(context,
                                        userId, cache,
                                        resp.getVersion().longValue());
                                boolean flag = GSPreference
                                        .setRoleForCreateSuccess(context,
                                                userId, role,
                                                resp.getVersion());
                                LogUtils.e("创建覆盖保存=" + flag);
                            } else {
                                GSPreference.setRolesForCreateSuccess(context,
                                        userId);
                                boolean flag = GSPreference
                                        .setRoleForCreateSuccess(context,
                                                userId, role,
                                                resp.getVersion());
                                LogUtils.e("创建保存=" + flag);
                            }
                        } else if (resp.getStatus() == 0) {
                            // Status 0 is treated like status 1 without a server list, so the
                            // cache is marked and this role saved under the reply's version.
                            GSPreference.setRolesForCreateSuccess(context,
                                    userId);
                            boolean flag = GSPreference
                                    .setRoleForCreateSuccess(context, userId,
                                            role, resp.getVersion());
                            LogUtils.e("创建保存第一个角色：=" + flag);
                        } else {
                            LogUtils.e("创建上传失败：" + resp.getStatus() + "="
                                    + resp.getMsg());
                            // Any other status stores the role the same way as a network failure.
                            boolean flag = GSPreference.setRoleForCreateFailed(
                                    context, userId, role);
                            LogUtils.e("创建保存=" + flag);
                        }
                    }
                });
    }

    /**
     * 更新角色
     * 
     * @param context
     * @param userId
     * @param role
     */
    public void updateRole(final Context context, String gameId, final String userId,
            final GSInfo role) {
        LogUtils.e("result", "updateRole");
        role.setTimeline(OtherUtils.getTime());
        // Throttle: the stored upload time is compared with now before any request is built.
        long time = GSPreference.getUpTime(context, userId);
        long currentTime = OtherUtils.getTime();
        LogUtils.e("time=" + time + ";currentTime=" + currentTime);

        // Example: stored time 1000 and now 1300 give 300 < 600, so the role is only stored
        // locally and the method returns. With now 1700, the gap of 700 lets the upload proceed.
        if (currentTime - time < TAKT_TIME) {
            GSPreference.setRoleForFailed(context, userId, role);
            LogUtils.e("暂时不执行上传");
            return;
        }

        // As in createRole, the changed role goes first and is followed by the roles from
        // getRolesForUp that are not the same role.
        JSONArray array = OtherUtils
                .roleToJsonForRepeat(
                        GSPreference.getRolesForUp(context, userId),
                        role);
        GSHttp.update(gameId, userId,
                GSPreference.getVersion(context, userId), array,
                new GSHttp.GSCallBack() {
                    @Override
                    public void onSuccess(GSResponse resp) {
                        // Status handling mirrors createRole but uses the Up variants of
                        // GSPreference.
                        if (1 == resp.getStatus()) {
                            LogUtils.e("更新上传成功：" + resp.getVersion() + ","
                                    + resp.getStatus() + "," + resp.getMsg());
                            List<GSInfo> cache = resp.getRoles();
                            if (cache != null && cache.size() != 0) {
                                GSPreference.setRolesForOverRide(context,
                                        userId, cache,
                                        resp.getVersion().longValue());
                                boolean flag = GSPreference
                                        .setRoleForUpSuccess(context, userId,
                                                role, resp.getVersion());
                                LogUtils.e("更新覆盖保存=" + flag);
                            } else {
                                GSPreference.setRolesForUpSuccess(context,
                                        userId);
                                boolean flag = GSPreference
                                        .setRoleForUpSuccess(context, userId,
                                                role, resp.getVersion());
                                LogUtils.e("更新保存=" + flag);
                            }
                        } else if (resp.getStatus() == 0) {
                            GSPreference.setRolesForUpSuccess(context, userId);
                            boolean flag = GSPreference.setRoleForUpSuccess(
                                    context, userId, role, resp.getVersion());
                            LogUtils.e("更新第一个角色=" + flag);
                        } else {
                            // Other statuses keep the role locally through setRoleForFailed, the
                            // same call the throttle uses.
                            boolean flag = GSPreference.setRoleForFailed(
                                    context, userId, role);
                            LogUtils.e("更新失败=" + flag);
                        }
                    }

                    @Override
                    public void onFailure(Exception e, String message) {
                        // A network failure stores the role the same way, so the change stays in
                        // the cache.
                        boolean flag = GSPreference.setRoleForFailed(context,
                                userId, role);
                        LogUtils.e("联网失败=" + flag + ";" + message);
                    }
                });
    }
}
