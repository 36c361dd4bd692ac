/*
 * Wraps the Retrofit service that BaseRest creates in one lazily created object, which account,
 * profile, privacy, contact-group, blacklist, experience and feedback requests all go through.
 * Methods that return Call hand back an unexecuted Retrofit call for the caller to run. Methods
 * that return Observable read the server envelope: code 0 yields the payload, and any other code
 * is reported through ErrorUtil and becomes a null item. Every Observable chain ends with a
 * DefaultTransform for its item type, either directly or through handleResult from BaseRest, which
 * covers requests whose envelope is a plain ResultBean.
 */
package com.xz.rrx.data;

import com.xz.rrx.activity.member.bean.ExperienceRequestBean;
import com.xz.rrx.activity.member.bean.ProjectExpBean;
import com.xz.rrx.activity.member.bean.ProjectExpRequestBean;
import com.xz.rrx.activity.message.bean.FindFriendRequestBean;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.setting.bean.BlackBean;
import com.xz.rrx.activity.setting.bean.BlackRequestBean;
import com.xz.rrx.activity.setting.bean.CityBean;
import com.xz.rrx.activity.setting.bean.CityRequestBean;
import com.xz.rrx.activity.setting.bean.RoleBean;
import com.xz.rrx.activity.setting.bean.TableGroupBean;
import com.xz.rrx.activity.setting.bean.TableGroupRequestBean;
import com.xz.rrx.activity.setting.bean.VisibleDetailRequestBean;
import com.xz.rrx.activity.task.bean.ReviewUserRequestBean;
import com.xz.rrx.activity.user.bean.LoginBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.rest.BaseRest;
import com.xz.rrx.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;

import rx.Observable;
import rx.functions.Actions;
import rx.functions.Func1;

/**
 * Adds no instance fields of its own; every request goes through the inherited
 * mApiServiceInterface, set by the BaseRest constructor.
 */
public class UserApi extends BaseRest {

    /**
     * Null until the first getInstance call, then holds the one instance that all later calls
     * return.
     */
    private static UserApi mUserApi;

    /**
     * The first call constructs the object, which runs the BaseRest constructor and builds the
     * shared Retrofit client if no other BaseRest subclass has done so yet. Later calls return the
     * same object.
     */
    public static UserApi getInstance() {
        if (mUserApi == null) {
            mUserApi = new UserApi();
        }
        return mUserApi;
    }

    /**
     * 注册
     */
    public Call<ResultBean> registerCall(Map<String, String> params) {
        // The call comes back unexecuted, so nothing reaches the server until the caller runs
        // execute or enqueue on it. A Retrofit Call can be run only once, so a retry needs a fresh
        // call or a clone.
        return mApiServiceInterface.register(params);
    }


    /**
     * 密码登录
     */
    public Call<LoginBean> login(String username, String password) {
        // Sends the credentials as two separate arguments, whereas the overload below forwards
        // whatever keys the caller puts in the map.
        return mApiServiceInterface.login(username, password);
    }

    public Call<LoginBean> login(Map<String, String> params) {
        return mApiServiceInterface.login(params);
    }

    public Call<ResultBean> update(Map<String, String> params) {
        return mApiServiceInterface.update(params);
    }

    public Call<ResultBean> applyCode(Map<String, String> params) {
        // Exposed here as applyCode but forwarded to the service's applyCompanyCode, so searching
        // the service for applyCode finds nothing.
        return mApiServiceInterface.applyCompanyCode(params);
    }

    public Call<ResultBean> getVerifyCode(String username) {
        return mApiServiceInterface.getVerifyCode(username);
    }

    /**
     * 用户主动退出
     */
    public Call<ResultBean> exit() {
        return mApiServiceInterface.exit();
    }

    /**
     * 设置角色
     */
    public Call<ResultBean> setRole(String role_id) {
        return mApiServiceInterface.setRole(role_id);
    }

    /**
     * 激活员工
     */
    public Call<ResultBean> activeEmployee(String username, String code) {
        return mApiServiceInterface.activeEmployee(username, code);
    }

    public Call<ResultBean> activeManager(Map<String, String> params) {
        return mApiServiceInterface.activeManager(params);
    }


    public Call<ResultBean> checkCompany(String username, String code, int isForgetPassword, String company_code,
            String company_password) {
        return mApiServiceInterface.checkCompany(username, code, isForgetPassword, company_code, company_password);
    }

    public Call<ResultBean> checkPhone(String username, String code, int isForgetPassword) {
        return mApiServiceInterface.checkPhone(username, code, isForgetPassword);
    }

    public Call<ResultBean> setPassword(String password, String password_c) {
        return mApiServiceInterface.setPassword(password, password_c);
    }

    public Call<ResultBean> checkRole(String phone) {
        return mApiServiceInterface.checkRole(phone);
    }

    public Call<ReviewUserRequestBean> getUserInfo(String account_id) {
        return mApiServiceInterface.getUserInfo(account_id);
    }

    public Call<ExperienceRequestBean> getUserEducation(String account_id) {
        // Fixes paging to page 1 with PAGE_ALL (-1) as the size, so callers cannot ask for a
        // single page. getUserExp and getProjectExp send the same pair.
        return mApiServiceInterface.getUserEducation(1, BaseRest.PAGE_ALL, account_id);
    }

    public Call<ExperienceRequestBean> getUserExp(String account_id) {
        return mApiServiceInterface.getUserExp(1, BaseRest.PAGE_ALL, account_id);
    }

    /**
     * Unlike exit, this subscribes inside the method, so calling it fires the request at once and
     * the caller gets nothing back to subscribe to.
     */
    public void exit_background() {
        // Nothing is sent until subscribe is called. The result is discarded and a failure is
        // only logged, so callers get no completion or error signal.
        mApiServiceInterface.exit_back().compose(new DefaultTransform<ResultBean>())
                .subscribe(Actions.empty(), LOG_ERROR);
    }

    /**
     * Emits getData().getRegions() when the code is 0. Any other code is reported through
     * ErrorUtil and the emitted list is null, so subscribers must check for null before using the
     * regions.
     */
    public Observable<ArrayList<CityBean>> getAllCity() {
        return mApiServiceInterface.getAllCity().map(new Func1<CityRequestBean, ArrayList<CityBean>>() {
            @Override
            public ArrayList<CityBean> call(CityRequestBean cityRequestBean) {
                if (cityRequestBean.getCode() != 0) {
                    ErrorUtil.errorMessage(cityRequestBean.getMessage(), cityRequestBean.getCode());
                    return null;
                }
                return cityRequestBean.getData().getRegions();
            }
        }).compose(new DefaultTransform<ArrayList<CityBean>>());
    }

    /**
     * handleResult emits the server message when the code is 0, and null after reporting any other
     * code.
     */
    public Observable<String> updateUserInfo(Map<String, String> params) {
        return handleResult(mApiServiceInterface.updateUserInfo(params));
    }

    public Observable<String> setPrivacy(Map<String, String> params) {
        return handleResult(mApiServiceInterface.setPrivacy(params));

    }

    /**
     * Reads from the service's getVisibleDetail and emits the DataEntity itself, or null after a
     * nonzero code has been reported.
     */
    public Observable<VisibleDetailRequestBean.DataEntity> getPrivacyDetail() {
        return mApiServiceInterface.getVisibleDetail().map(new Func1<VisibleDetailRequestBean, VisibleDetailRequestBean.DataEntity>() {
            @Override
            public VisibleDetailRequestBean.DataEntity call(VisibleDetailRequestBean visibleDetailRequestBean) {
                if (visibleDetailRequestBean.getCode() != 0) {
                    ErrorUtil.errorMessage(visibleDetailRequestBean.getMessage(), visibleDetailRequestBean.getCode());
                    return null;
                }
                return visibleDetailRequestBean.getData();
            }
        }).compose(new DefaultTransform<VisibleDetailRequestBean.DataEntity>());
    }

    /**
     * Follows the same envelope rule as getAllCity, emitting getData().getList() when the code is
     * 0.
     */
    public Observable<List<TableGroupBean>> getTableGroup() {
        return mApiServiceInterface.getTableGroupList().map(new Func1<TableGroupRequestBean, List<TableGroupBean>>() {
            @Override
            public List<TableGroupBean> call(TableGroupRequestBean tableGroupRequestBean) {
                if (tableGroupRequestBean.getCode() != 0) {
                    ErrorUtil.errorMessage(tableGroupRequestBean.getMessage(), tableGroupRequestBean.getCode());
                    return null;
                }
                return tableGroupRequestBean.getData().getList();
            }
        }).compose(new DefaultTransform<List<TableGroupBean>>());
    }

    /**
     * The three group edits below only relay the server message, so a screen that shows groups has
     * to call getTableGroup again to see a change.
     */
    public Observable<String> createTableGroup(String name, String ids) {
        return handleResult(mApiServiceInterface.createTableGroup(name, ids));
    }

    public Observable<String> updateTableGroup(String group_id, String ids) {
        return handleResult(mApiServiceInterface.updateTableGroup(group_id, ids));
    }

    public Observable<String> deleteTableGroup(String group_id) {
        return handleResult(mApiServiceInterface.deleteTableGroup(group_id));
    }

    /**
     * Unlike the other list getters, this emits an empty list rather than null when the server
     * succeeds but sends no data or no list. Here null means only that the server returned an
     * error code.
     */
    public Observable<List<FriendBean>> getBlackList() {
        return mApiServiceInterface.getBlackList().map(new Func1<BlackRequestBean, List<FriendBean>>() {
            @Override
            public List<FriendBean> call(BlackRequestBean blackRequestBean) {
                if (blackRequestBean.getCode() != 0) {
                    ErrorUtil.errorMessage(blackRequestBean.getMessage(), blackRequestBean.getCode());
                    return null;
                } else {
                    List<FriendBean> value = new ArrayList<>();
                    if ((blackRequestBean.getData() == null) || (blackRequestBean.getData().getList() == null)) {
                        return value;
                    }
                    List<BlackBean> blacks = blackRequestBean.getData().getList();
                    if (blacks != null) {
                        for (BlackBean b : blacks) {
                            // Keeps only entries with in_blacklist == 1 and emits their friend
                            // objects in server order. For example, entries flagged 1, 0, 1 give a
                            // two-item list.
                            if (b.getIn_blacklist() == 1) {
                                value.add(b.getFriend());
                            }
                        }
                    }
                    return value;
                }
            }
        }).compose(new DefaultTransform<List<FriendBean>>());
    }

    /**
     * addBlack and removeBlack keep no local copy, so calling getBlackList again is how a caller
     * sees the change.
     */
    public Observable<String> addBlack(String account_id) {
        return handleResult(mApiServiceInterface.addBlack(account_id));
    }

    public Observable<String> removeBlack(String account_id) {
        return handleResult(mApiServiceInterface.removeBlack(account_id));
    }

    /**
     * Work-experience, education and project-experience edits below pass the caller's map or id
     * straight through and emit the server message via handleResult.
     */
    public Observable<String> addExp(Map<String, String> params) {
        return handleResult(mApiServiceInterface.addExp(params));
    }

    public Observable<String> updateExp(Map<String, String> params) {
        return handleResult(mApiServiceInterface.updateExp(params));
    }

    public Observable<String> deleteExp(String exp_id) {
        return handleResult(mApiServiceInterface.deleteExp(exp_id));
    }


    public Observable<String> addEducation(Map<String, String> params) {
        return handleResult(mApiServiceInterface.addEducation(params));
    }

    public Observable<String> updateEducation(Map<String, String> params) {
        return handleResult(mApiServiceInterface.updateEducation(params));
    }

    public Observable<String> deleteEducation(String edu_id) {
        return handleResult(mApiServiceInterface.deleteEducation(edu_id));
    }

    public Observable<String> addProjectExp(Map<String, String> params) {
        return handleResult(mApiServiceInterface.addProjectExp(params));
    }

    public Observable<String> updateProjectExp(Map<String, String> params) {
        return handleResult(mApiServiceInterface.updateProjectExp(params));
    }

    public Observable<String> deleteProjectExp(String project_exp_id) {
        return handleResult(mApiServiceInterface.deleteProjectExp(project_exp_id));
    }

    /**
     * Lists the project entries under one experience id, always page 1 with PAGE_ALL. Emits
     * getData().getList() when the code is 0, or null otherwise.
     */
    public Observable<List<ProjectExpBean>> getProjectExp(String account_experience_id) {
        return mApiServiceInterface.getProjectExp(1, PAGE_ALL, account_experience_id)
                .map(new Func1<ProjectExpRequestBean, List<ProjectExpBean>>() {
                    @Override
                    public List<ProjectExpBean> call(ProjectExpRequestBean projectExpRequestBean) {
                        if (projectExpRequestBean.getCode() != 0) {
                            ErrorUtil.errorMessage(projectExpRequestBean.getMessage(), projectExpRequestBean.getCode());
                            return null;
                        }
                        return projectExpRequestBean.getData().getList();
                    }
                }).compose(new DefaultTransform<List<ProjectExpBean>>());
    }

    public Observable<RoleBean> getAllRole() {
        // Passes the whole RoleBean through when the code is 0 instead of unwrapping a data field,
        // so callers read the roles from the envelope object itself.
        return mApiServiceInterface.getAllRole()
                .map(new Func1<RoleBean, RoleBean>() {
                    @Override
                    public RoleBean call(RoleBean roleBean) {
                        if
                                (roleBean.getCode() != 0) {
                            ErrorUtil.errorMessage(roleBean.getMessage(), roleBean.getCode());
                            return null;
                        } else {
                            return roleBean;
                        }
                    }
                })
                .compose(new DefaultTransform<RoleBean>());
    }

    public Observable<UserBean> switchRole(String role_id) {
        // The service answers a role switch with a LoginBean; only its UserBean payload is
        // emitted, or null after a reported error.
        return mApiServiceInterface.switchRole(role_id)
                .map(
                        new Func1<LoginBean, UserBean>() {
                            @Override
                            public UserBean call(LoginBean loginBean) {
                                if (loginBean.getCode() != 0) {
                                    ErrorUtil.errorMessage(loginBean.getMessage(), loginBean.getCode());
                                    return null;
                                }
                                return loginBean.getData();
                            }
                        }
                )
                .compose(new DefaultTransform<UserBean>());
    }

    public Observable<String> getVerifyByNewPhone(String phone) {
        return handleResult(mApiServiceInterface.getVerifyByNewPhone(phone));
    }

    public Observable<String> bindNewPhone(String phone, String verify_code) {
        return handleResult(mApiServiceInterface.bindNewPhone(phone, verify_code));
    }

    public Observable<FriendBean> findMembers(String username) {
        // Emits only the first match for the username. An error code and an empty or null list
        // both give null, so a null item on its own does not tell a failed request apart from no
        // result.
        return mApiServiceInterface.findMembers(username)
                .map(new Func1<FindFriendRequestBean, FriendBean>() {
                    @Override
                    public FriendBean call(FindFriendRequestBean findFriendRequestBean) {
                        FriendBean friend = null;
                        if (findFriendRequestBean.getCode() != 0) {
                            ErrorUtil.errorMessage(findFriendRequestBean.getMessage(), findFriendRequestBean.getCode());
                        } else {
                            List<FriendBean> fs = findFriendRequestBean.getData().getList();
                            if (fs != null && fs.size() > 0) {
                                friend = findFriendRequestBean.getData().getList().get(0);
                            }
                        }
                        return friend;
                    }
                }).compose(new DefaultTransform<FriendBean>());
    }

    public Observable<String> createFeedBack(Map<String, String> params) {
        // Forwards the feedback map unchanged and emits the server message when the code is 0.
        return handleResult(mApiServiceInterface.createFeedBack(params));
    }
}
