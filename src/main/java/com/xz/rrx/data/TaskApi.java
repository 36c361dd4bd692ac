/*
 * Exposes the app's remote endpoints through one shared instance, with each method forwarding to
 * the inherited mApiServiceInterface. For list endpoints it fills in the page size from the
 * inherited constants. Most methods hand back an unexecuted Retrofit Call, so the caller decides
 * when to run it and must handle the response envelope itself. A smaller group returns RxJava
 * Observables that unwrap the envelope in a map step. In that step a non-zero code is reported
 * through ErrorUtil and null is emitted in place of data; a zero code passes the payload on, and
 * DefaultTransform is composed on afterwards. Callers of those Observables must therefore expect a
 * null item whenever the server reports an error code.
 */
package com.xz.rrx.data;

import com.xz.rrx.activity.custom.bean.CEmployRequestBean;
import com.xz.rrx.activity.custom.bean.ContactRequestBean;
import com.xz.rrx.activity.custom.bean.CustomContactBean;
import com.xz.rrx.activity.custom.bean.CustomContactRequestBean;
import com.xz.rrx.activity.custom.bean.CustomRequestBean;
import com.xz.rrx.activity.notice.bean.CountInfoRequestBean;
import com.xz.rrx.activity.notice.bean.MessageCountBean;
import com.xz.rrx.activity.notice.bean.MessageDetailRequestBean;
import com.xz.rrx.activity.notice.bean.MessageState;
import com.xz.rrx.activity.plan.bean.PlanDayRequestBean;
import com.xz.rrx.activity.plan.bean.PlanRequestBean;
import com.xz.rrx.activity.product.bean.CatalogRequestBean;
import com.xz.rrx.activity.product.bean.CompanyBean;
import com.xz.rrx.activity.product.bean.CompanyDetailRequestBean;
import com.xz.rrx.activity.product.bean.IndustryAllRequestBean;
import com.xz.rrx.activity.product.bean.IndustryRequestBean;
import com.xz.rrx.activity.product.bean.ProductDetailRequestBean;
import com.xz.rrx.activity.product.bean.ProductRequestBean;
import com.xz.rrx.activity.product.bean.SearchRequestBean;
import com.xz.rrx.activity.record.bean.RecordDayRequestBean;
import com.xz.rrx.activity.record.bean.RecordRequestBean;
import com.xz.rrx.activity.record.bean.RecordTaskRequestBean;
import com.xz.rrx.activity.record.bean.ScheduleRequestBean;
import com.xz.rrx.activity.task.bean.AppTaskListRequestBean;
import com.xz.rrx.activity.task.bean.ApplyTaskRequestBean;
import com.xz.rrx.activity.task.bean.LeaveMessageRequestBean;
import com.xz.rrx.activity.task.bean.ReviewCompanyRequestBean;
import com.xz.rrx.activity.task.bean.ReviewDetailRequestBean;
import com.xz.rrx.activity.task.bean.ReviewRequestBean;
import com.xz.rrx.activity.task.bean.ReviewUserRequestBean;
import com.xz.rrx.activity.task.bean.StateRequestBean;
import com.xz.rrx.activity.task.bean.TaskDetailRequestBean;
import com.xz.rrx.activity.task.bean.TaskListDetailRequestBean;
import com.xz.rrx.activity.task.bean.TaskListRequestBean;
import com.xz.rrx.activity.task.bean.TaskRequestBean;
import com.xz.rrx.activity.task.bean.TaskTypeRequestBean;
import com.xz.rrx.activity.team.bean.TeamBean;
import com.xz.rrx.activity.team.bean.TeamRequestBean;
import com.xz.rrx.bean.BannerAdsBean;
import com.xz.rrx.bean.BannerRequestBean;
import com.xz.rrx.bean.FileRequestBean;
import com.xz.rrx.bean.MonthBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.bean.TokenBean;
import com.xz.rrx.bean.UpdateBean;
import com.xz.rrx.bean.UpdateVersionBean;
import com.xz.rrx.data.rest.BaseRest;
import com.xz.rrx.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Call;

import rx.Observable;
import rx.functions.Func1;

/**
 * Adds no state beyond the singleton reference, and every call goes through the service proxy and
 * page-size constants inherited from BaseRest.
 */
public class TaskApi extends BaseRest {

    /**
     * Holds the single instance; it stays null until the first getInstance call creates it.
     */
    private static TaskApi mTaskApi;

    /**
     * Builds the instance lazily on first use and returns the same object on every later call,
     * with no locking around the null check and assignment.
     */
    public static TaskApi getInstance() {
        if (mTaskApi == null) {
            mTaskApi = new TaskApi();
        }
        return mTaskApi;
    }

    /**
     * Requests one page of tasks filtered by a search key and a state value, always at the
     * standard PAGE_SIZE, so callers advance through results only by page number.
     */
    public Call<TaskRequestBean> getTask(int page, String key, int state) {
        return mApiServiceInterface.getTask(page, PAGE_SIZE, key, state);
    }

    /**
     * Requests one page of companies matching the key at PAGE_SIZE; the company list response type
     * is CompanyBean rather than a RequestBean wrapper.
     */
    public Call<CompanyBean> getCompany(int page, String key) {
        return mApiServiceInterface.getCompany(page, PAGE_SIZE, key);
    }

    public Call<CompanyDetailRequestBean> getCompanyDetail(String key) {
        return mApiServiceInterface.getCompanyDetail(key);
    }

    /**
     * Lists products for an organisation key, optionally narrowed by catalog, one PAGE_SIZE page
     * at a time.
     */
    public Call<ProductRequestBean> getProductByOrg(int page, String key, String catalog) {
        return mApiServiceInterface.getProductByOrg(page, PAGE_SIZE, key, catalog);
    }

    public Call<ProductDetailRequestBean> getProductDetail(String key) {
        return mApiServiceInterface.getProductDetail(key);
    }

    /**
     * Runs a paged search whose type string tells the server which kind of result to search.
     */
    public Call<SearchRequestBean> search(int page, String key, String type) {
        return mApiServiceInterface.search(page, PAGE_SIZE, key, type);
    }

    public Call<MessageCountBean> getMessageCount() {
        return mApiServiceInterface.getMessageCount();
    }

    /**
     * Requests one page of messages at the given level; this method's name differs from the
     * service method getMessageList it calls.
     */
    public Call<MessageDetailRequestBean> getMessageLists(int page, int level) {
        return mApiServiceInterface.getMessageList(page, PAGE_SIZE, level);
    }

    /**
     * Sends the caller's map unchanged as the request fields, so the map's keys must match what
     * the endpoint expects.
     */
    public Call<ResultBean> requestTask(Map<String, String> map) {
        return mApiServiceInterface.requestTask(map);
    }

    public Call<IndustryRequestBean> getIndustry(String id) {
        return mApiServiceInterface.getIndustry(id);
    }

    public Call<IndustryAllRequestBean> getAllIndustry() {
        return mApiServiceInterface.getAllIndustry();
    }

    /**
     * Requests one page of applied-for tasks filtered by name and state_code at PAGE_SIZE.
     */
    public Call<AppTaskListRequestBean> getApplyTask(int page, String name, int state_code) {
        return mApiServiceInterface.getApplyTask(page, PAGE_SIZE, name, state_code);
    }

    public Call<CatalogRequestBean> getCatalog(int id) {
        return mApiServiceInterface.getCatalog(id);
    }

    public Call<ApplyTaskRequestBean> getApplyTaskDetail(int task_id) {
        return mApiServiceInterface.getApplyTaskDetail(task_id);
    }

    /**
     * Sends an invite for the id alone; the overload below also passes a team id.
     */
    public Call<ResultBean> invite(String id) {
        return mApiServiceInterface.invite(id);
    }

    /**
     * Invites the id into a specific team, using the two-argument form of the service method.
     */
    public Call<ResultBean> invite(String id, String team_id) {
        return mApiServiceInterface.invite(id, team_id);
    }

    /**
     * Wraps the service method getMessageCountInfo under a shorter name.
     */
    public Call<CountInfoRequestBean> getCountInfo() {
        return mApiServiceInterface.getMessageCountInfo();
    }

    /**
     * Marks all messages under the given code as read in one request, whereas readOne below
     * targets a single message id.
     */
    public Call<ResultBean> readAll(String code) {
        return mApiServiceInterface.readMsgAll(code);
    }

    public Call<ResultBean> readOne(String id) {
        return mApiServiceInterface.readMsgOne(id);
    }

    /**
     * Rejects an application, sending the id and a reason text to applyReject; this is separate
     * from the one-argument rejectTask further down, which calls a different endpoint.
     */
    public Call<ResultBean> rejectTask(String id, String content) {
        return mApiServiceInterface.applyReject(id, content);
    }

    /**
     * Approves an application using whatever fields the caller puts in the map.
     */
    public Call<ResultBean> applyAgree(Map<String, String> map) {
        return mApiServiceInterface.applyAgree(map);
    }

    public Call<ResultBean> applyCancel(String id) {
        return mApiServiceInterface.applyCancel(id);
    }

    public Call<MessageState> getMessageState() {
        return mApiServiceInterface.getMessageState();
    }

    /**
     * Answers an invitation by passing both the invite id and the request id.
     */
    public Call<ResultBean> handleInvite(String id, String request_id) {
        return mApiServiceInterface.handleInvite(id, request_id);
    }

    /**
     * Fetches one PAGE_SIZE page of customers matching the key, for views that page through
     * results.
     */
    public Call<CustomRequestBean> getCustomByKey(int page, String key) {
        return mApiServiceInterface.getCustomByKey(page, PAGE_SIZE, key);
    }

    /**
     * Fetches every matching customer at once by asking for page 1 with PAGE_ALL, so no paging is
     * needed.
     */
    public Call<CustomRequestBean> getCustomByKey(String key) {
        return mApiServiceInterface.getCustomByKey(1, PAGE_ALL, key);
    }

    public Call<ProductRequestBean> getProductByManager(int page, String key) {
        return mApiServiceInterface.getProductByManager(page, PAGE_SIZE, key);
    }

    public Call<ResultBean> updateApply(Map<String, String> map) {
        return mApiServiceInterface.updateApply(map);
    }

    /**
     * Loads the whole task list in one request by asking for page 1 with PAGE_ALL.
     */
    public Call<TaskListRequestBean> getTaskList() {
        return mApiServiceInterface.getTaskList(1, PAGE_ALL);
    }

    public Call<TaskListDetailRequestBean> getTaskListDetail(String key) {
        return mApiServiceInterface.getTaskListDetail(key);
    }

    /**
     * Pages through task types; this endpoint takes no filter key.
     */
    public Call<TaskTypeRequestBean> getTaskType(int page) {
        return mApiServiceInterface.getTaskType(page, PAGE_SIZE);
    }

    /**
     * Loads every state entry for the key on one page; getApplyTaskState below does the same
     * against the application endpoint.
     */
    public Call<StateRequestBean> getTaskState(String key) {
        return mApiServiceInterface.getTaskState(1, PAGE_ALL, key);
    }

    public Call<StateRequestBean> getApplyTaskState(String key) {
        return mApiServiceInterface.getApplyTaskState(1, PAGE_ALL, key);
    }

    /**
     * Loads every contact for the given customer key on page 1 with PAGE_ALL.
     */
    public Call<CustomContactRequestBean> getCustomContact(String key) {
        return mApiServiceInterface.getCustomContact(1, PAGE_ALL, key);
    }

    /**
     * Sends an empty key to the same contact endpoint used by getCustomContact, so the result is
     * whatever the server returns for an unfiltered query.
     */
    public Call<CustomContactRequestBean> getCustomContactAll() {
        return mApiServiceInterface.getCustomContact(1, PAGE_ALL, "");
    }

    public Call<ResultBean> createCustom(Map<String, String> map) {
        return mApiServiceInterface.createCustom(map);
    }

    public Call<ResultBean> updateCustom(Map<String, String> map) {
        return mApiServiceInterface.updateCustom(map);
    }

    public Call<ResultBean> deleteCustom(String key) {
        return mApiServiceInterface.deleteCustom(key);
    }

    /**
     * Returns the raw ContactRequestBean envelope, so the caller must check its code;
     * createCustomContact_rx below unwraps it instead.
     */
    public Call<ContactRequestBean> createCustomContact(Map<String, String> map) {
        return mApiServiceInterface.createCustomContact(map);
    }

    public Call<ResultBean> updateCustomContact(Map<String, String> map) {
        return mApiServiceInterface.updateCustomContact(map);
    }

    public Call<ResultBean> deleteCustomContact(String key) {
        return mApiServiceInterface.deleteCustomContact(key);
    }

    /**
     * Posts the same contact fields as createCustomContact, but through the Observable form of the
     * endpoint, and turns the envelope into the created contact.
     */
    public Observable<CustomContactBean> createCustomContact_rx(Map<String, String> map) {
        return mApiServiceInterface.createCustomContact_rx(map)
                .map(new Func1<ContactRequestBean, CustomContactBean>() {
                    @Override
                    public CustomContactBean call(ContactRequestBean contactRequestBean) {
                        // Stays null unless the code is 0, so on an error code the subscriber
                        // receives a null contact instead of an error signal.
                        CustomContactBean bean=null;
                        // For example, a response with code 0 yields its data, while code 3 is
                        // passed with its message to ErrorUtil.errorMessage and the method returns
                        // null.
                        if (contactRequestBean.getCode()!=0){
                            ErrorUtil.errorMessage(contactRequestBean.getMessage(),contactRequestBean.getCode());
                        }else{
                            bean=contactRequestBean.getData();
                        }
                        return bean;
                    }
                }).compose(new DefaultTransform<>());
    }

    /**
     * Fetches employees linked to the customer key; getEmploys below takes no key.
     */
    public Call<CEmployRequestBean> getCustomEmploy(String key) {
        return mApiServiceInterface.getCustomEmploy(key);
    }

    public Call<CEmployRequestBean> getEmploys() {
        return mApiServiceInterface.getEmploys();
    }

    /**
     * Closes the task with the given key; the confirm, delete, reject and dispatch calls that
     * follow each act on one task through their own endpoint.
     */
    public Call<ResultBean> closeTask(String key) {
        return mApiServiceInterface.closeTask(key);
    }

    public Call<ResultBean> requestConfirmTask(String key) {
        return mApiServiceInterface.requestConfirmTask(key);
    }

    public Call<ResultBean> deleteTask(String key) {
        return mApiServiceInterface.deleteTask(key);
    }

    public Call<ResultBean> confirmTask(String key) {
        return mApiServiceInterface.confirmTask(key);
    }

    /**
     * Rejects by task key alone through rejectTask, unlike rejectTask(id, content) above, which
     * sends a reason to applyReject.
     */
    public Call<ResultBean> rejectTask(String key) {
        return mApiServiceInterface.rejectTask(key);
    }

    public Call<ResultBean> dispatchTask(Map<String, String> map) {
        return mApiServiceInterface.dispatchTask(map);
    }

    /**
     * Pages through tasks that belong to one customer id, further filtered by key.
     */
    public Call<TaskRequestBean> getTaskByCustom(int page, String key, String id) {
        return mApiServiceInterface.getTaskByCustom(page, PAGE_SIZE, key, id);
    }

    public Call<TaskDetailRequestBean> getTaskDetail(String key) {
        return mApiServiceInterface.getTaskDetail(key);
    }

    public Call<PlanRequestBean> getPlanDetail(String key) {
        return mApiServiceInterface.getPlanDetail(key);
    }

    /**
     * Asks for a month's plan data by a date string, in whatever format the endpoint accepts.
     */
    public Call<MonthBean> getMonthPlan(String date) {
        return mApiServiceInterface.getMonthPlan(date);
    }

    /**
     * Loads a short first page of one day's plans, page 1 at PAGE_SMALL, suited to a summary view.
     */
    public Call<PlanDayRequestBean> getDayPlan(String date) {
        return mApiServiceInterface.getDayPlan(1, PAGE_SMALL, date);
    }

    /**
     * Pages through one day's plans at PAGE_SIZE_LARGE; the key takes the same position that date
     * takes in the overload above, and the parameter order here is key first, then page.
     */
    public Call<PlanDayRequestBean> getDayPlan(String key, int page) {
        return mApiServiceInterface.getDayPlan(page, PAGE_SIZE_LARGE, key);
    }

    public Call<ResultBean> createPlan(Map<String, String> map) {
        return mApiServiceInterface.createPlan(map);
    }

    public Call<ResultBean> updatePlan(Map<String, String> map) {
        return mApiServiceInterface.updatePlan(map);
    }

    public Call<ResultBean> deletePlan(String key) {
        return mApiServiceInterface.deletePlan(key);
    }

    public Call<RecordRequestBean> getRecordDetail(String key) {
        return mApiServiceInterface.getRecordDetail(key);
    }

    public Call<RecordTaskRequestBean> getRecordTaskDetail(String id, String taskId) {
        return mApiServiceInterface.getRecordTaskDetail(id, taskId);
    }

    public Call<MonthBean> getMonthRecord(String date) {
        return mApiServiceInterface.getMonthRecord(date);
    }

    /**
     * Mirrors getDayPlan for records: page 1 at PAGE_SMALL, always with an empty string for the
     * fourth service argument.
     */
    public Call<RecordDayRequestBean> getDayRecord(String date) {
        return mApiServiceInterface.getDayRecord(1, PAGE_SMALL, date, "");
    }

    /**
     * Pages through one day's records at PAGE_SIZE_LARGE, again passing an empty fourth argument.
     */
    public Call<RecordDayRequestBean> getDayRecord(String key, int page) {
        return mApiServiceInterface.getDayRecord(page, PAGE_SIZE_LARGE, key, "");
    }

    public Call<ResultBean> createRecord(Map<String, String> map) {
        return mApiServiceInterface.createRecord(map);
    }

    public Call<ResultBean> updateRecord(Map<String, String> map) {
        return mApiServiceInterface.updateRecord(map);
    }

    public Call<ResultBean> deleteRecord(String key) {
        return mApiServiceInterface.deleteRecord(key);
    }

    public Call<MonthBean> getMonthSchedule(String date) {
        return mApiServiceInterface.getMonthSchedule(date);
    }

    /**
     * Loads only the first PAGE_SMALL page of a day's schedule; no paged overload is offered.
     */
    public Call<ScheduleRequestBean> getDaySchedule(String date) {
        return mApiServiceInterface.getDaySchedule(1, PAGE_SMALL, date);
    }

    /**
     * Pages through messages left on a task; getApplyMessageList below does the same for an
     * application.
     */
    public Call<LeaveMessageRequestBean> getTaskMessageList(int page, String key) {
        return mApiServiceInterface.getTaskMessageList(page, PAGE_SIZE, key);
    }

    public Call<LeaveMessageRequestBean> getApplyMessageList(int page, String key) {
        return mApiServiceInterface.getApplyMessageList(page, PAGE_SIZE, key);
    }

    public Call<ResultBean> createApplyMessage(Map<String, String> map) {
        return mApiServiceInterface.createApplyMessage(map);
    }

    public Call<ResultBean> createTaskMessage(Map<String, String> map) {
        return mApiServiceInterface.createTaskMessage(map);
    }

    /**
     * Sends a single id to the cancelGiveUp endpoint; cancelStop below follows the same pattern.
     */
    public Call<ResultBean> cancelGiveUp(String id) {
        return mApiServiceInterface.cancelGiveUp(id);
    }

    public Call<ResultBean> cancelStop(String id) {
        return mApiServiceInterface.cancelStop(id);
    }

    public Call<ResultBean> updateTaskItem(Map<String, String> map) {
        return mApiServiceInterface.updateTaskItem(map);
    }

    /**
     * Returns the service Observable directly, with no envelope check and no DefaultTransform, so
     * the caller handles both the code and its threading.
     */
    public Observable<TokenBean> getToken() {
        return mApiServiceInterface.getToken();
    }

    public Call<ResultBean> createUserReview(Map<String, String> map) {
        return mApiServiceInterface.createUserReview(map);
    }

    public Call<ResultBean> createCompanyReview(Map<String, String> map) {
        return mApiServiceInterface.createCompanyReview(map);
    }

    public Call<ResultBean> createUserReviewReply(Map<String, String> map) {
        return mApiServiceInterface.createUserReviewReply(map);
    }

    public Call<ResultBean> createCompanyReviewReply(Map<String, String> map) {
        return mApiServiceInterface.createCompanyReviewReply(map);
    }

    /**
     * Pages company reviews at the fixed PAGE_SIZE; the overload below lets the caller pick the
     * page size.
     */
    public Call<ReviewRequestBean> getCompanyReview(int page, String key) {
        return mApiServiceInterface.getCompanyReview(page, PAGE_SIZE, key);
    }

    /**
     * Passes the caller's pageSize straight through, for callers that need a size other than
     * PAGE_SIZE.
     */
    public Call<ReviewRequestBean> getCompanyReview(int page, int pageSize, String id) {
        return mApiServiceInterface.getCompanyReview(page, pageSize, id);
    }

    public Call<ReviewRequestBean> getUserReview(int page, String key) {
        return mApiServiceInterface.getUserReview(page, PAGE_SIZE, key);
    }

    /**
     * Pages through replies to user reviews by key; getCompanyReviewReplay below does the same for
     * company reviews.
     */
    public Call<ReviewRequestBean> getUserReviewReplay(int page, String key) {
        return mApiServiceInterface.getUserReviewReplay(page, PAGE_SIZE, key);
    }

    public Call<ReviewRequestBean> getCompanyReviewReplay(int page, String key) {
        return mApiServiceInterface.getCompanyReviewReplay(page, PAGE_SIZE, key);
    }

    public Call<ReviewCompanyRequestBean> getReviewCompany(String key) {
        return mApiServiceInterface.getReviewCompany(key);
    }

    public Call<ReviewUserRequestBean> getReviewUser(String key) {
        return mApiServiceInterface.getReviewUser(key);
    }

    /**
     * Likes a user review by id; userLikeCancel undoes it, and the two company methods below work
     * the same way.
     */
    public Call<ResultBean> userLike(String id) {
        return mApiServiceInterface.userLike(id);
    }

    public Call<ResultBean> userLikeCancel(String id) {
        return mApiServiceInterface.userLikeCancel(id);
    }

    public Call<ResultBean> companyLike(String id) {
        return mApiServiceInterface.companyLike(id);
    }

    public Call<ResultBean> companyLikeCancel(String id) {
        return mApiServiceInterface.companyLikeCancel(id);
    }

    public Call<ReviewDetailRequestBean> getCompanyReviewDetail(String key) {
        return mApiServiceInterface.getCompanyReviewDetail(key);
    }

    public Call<ReviewDetailRequestBean> getUserReviewDetail(String key) {
        return mApiServiceInterface.getUserReviewDetail(key);
    }

    /**
     * Like getToken, returns the raw service Observable, so the FileRequestBean's code is left for
     * the subscriber to check.
     */
    public Observable<FileRequestBean> addFile(Map<String, String> map) {
        return mApiServiceInterface.addFile(map);
    }

    /**
     * Loads every team in one request (page 1, PAGE_ALL) and emits just the team list taken from
     * the envelope's data.
     */
    public Observable<List<TeamBean>> getTeam() {
        return mApiServiceInterface.getTeam(1, PAGE_ALL)
                .map(new Func1<TeamRequestBean, List<TeamBean>>() {
                    @Override
                    public List<TeamBean> call(TeamRequestBean teamRequestBean) {
                        List<TeamBean> list=null;
                        if (teamRequestBean.getCode()!=0){
                            ErrorUtil.errorMessage(teamRequestBean.getMessage(),teamRequestBean.getCode());
                        }else{
                            // When the code is 0 but data is absent, an empty list is emitted, so
                            // callers get an empty list rather than null whenever the request
                            // succeeded.
                            if (teamRequestBean.getData()!=null){
                                list=teamRequestBean.getData().getList();
                            }else{
                                list=new ArrayList<TeamBean>();
                            }
                        }
                        return list;
                    }
                }).compose(new DefaultTransform<>());
    }

    /**
     * Both getTeamMember overloads share handleTeamMember; this one names a team id, and the
     * no-argument one relies on the service's default.
     */
    public Observable<List<TeamBean>> getTeamMember(String id) {
        return handleTeamMember(mApiServiceInterface.getTeamMember(id));
    }

    public Observable<List<TeamBean>> getTeamMember() {
        return handleTeamMember(mApiServiceInterface.getTeamMember());
    }

    /**
     * Takes the member list from the data's members field on success; on a non-zero code it
     * reports through ErrorUtil and emits null.
     */
    private Observable<List<TeamBean>> handleTeamMember(Observable<TeamRequestBean> observable) {
        return observable.map(new Func1<TeamRequestBean, List<TeamBean>>() {
                    @Override
                    public List<TeamBean> call(TeamRequestBean teamRequestBean) {
                        List<TeamBean> list=null;
                        if (teamRequestBean.getCode()!=0){
                            ErrorUtil.errorMessage(teamRequestBean.getMessage(),teamRequestBean.getCode());
                        }else{
                            // Reads getData() with no null check, unlike getTeam, so a success
                            // response must carry data.
                            list=teamRequestBean.getData().getMembers();
                        }
                        return list;
                    }
                }).compose(new DefaultTransform<>());
    }

    /**
     * Each of these three methods passes its service Observable to the inherited handleResult,
     * which turns it into an Observable of String.
     */
    public Observable<String> deleteTeamMember(String account_role_id) {
        return handleResult(mApiServiceInterface.deleteTeamMember(account_role_id));
    }

    /**
     * Sends the member's account_role_id together with an int visibility flag whose accepted
     * values are set by the server.
     */
    public Observable<String> setTeamMemberVisible(String account_role_id,int visible) {
        return handleResult(mApiServiceInterface.setTeamMemberVisible(account_role_id,visible));
    }

    /**
     * Registers this device's push registrationID with the server and returns the result through
     * handleResult.
     */
    public Observable<String> setPushId(String registrationID) {
        return handleResult(mApiServiceInterface.setPushId(registrationID));
    }

    /**
     * Emits the ads_find_product list from the banner data on success, or null after ErrorUtil
     * reports a non-zero code.
     */
    public Observable<List<BannerAdsBean>> getBannerImage() {
       return mApiServiceInterface.getBannerImage().map(new Func1<BannerRequestBean, List<BannerAdsBean>>() {
            @Override
            public List<BannerAdsBean> call(BannerRequestBean bannerRequestBean) {
                List<BannerAdsBean> list=null;
                if (bannerRequestBean.getCode()!=0){
                    ErrorUtil.errorMessage(bannerRequestBean.getMessage(),bannerRequestBean.getCode());
                }else{
                    // Reads getData() directly, so a success response without data would fail here
                    // before a list could be emitted.
                    list=bannerRequestBean.getData().getAds_find_product();
                }
                return list;
            }
        }).compose(new DefaultTransform<>());
    }

    /**
     * Sends the literal platform name "android" and emits the version data on code 0, or null
     * after ErrorUtil reports a non-zero code.
     */
    public Observable<UpdateVersionBean> checkVersion() {
        return mApiServiceInterface.checkVersion("android")
                .map(new Func1<UpdateBean, UpdateVersionBean>() {
                    @Override
                    public UpdateVersionBean call(UpdateBean updateBean) {
                        UpdateVersionBean bean=null;
                        if (updateBean.getCode()!=0){
                            ErrorUtil.errorMessage(updateBean.getMessage(),updateBean.getCode());
                        }else{
                            bean=updateBean.getData();
                        }
                        return bean;
                    }
                }).compose(new DefaultTransform<>());
    }
}
