/*
 * Declares the client-side HTTP contract for the backend. Each abstract method pairs an HTTP verb
 * and path with the parameters to send and the bean that the JSON response is converted into, and
 * Retrofit builds the working implementation at runtime from these annotations. GET methods carry
 * their inputs as @Query parameters in the URL, while POST methods send @Field or @FieldMap values
 * as a form-encoded body. Methods return either a Retrofit Call, which the caller executes or
 * enqueues, or an RxJava Observable, which issues the request only once subscribed. The interface
 * holds no state beyond one constant, so the order of requests is left entirely to the callers.
 */
package com.xz.rrx.data;

import com.xz.rrx.activity.custom.bean.CEmployRequestBean;
import com.xz.rrx.activity.custom.bean.ContactRequestBean;
import com.xz.rrx.activity.custom.bean.CustomContactRequestBean;
import com.xz.rrx.activity.custom.bean.CustomRequestBean;
import com.xz.rrx.activity.member.bean.ExperienceRequestBean;
import com.xz.rrx.activity.member.bean.ProjectExpRequestBean;
import com.xz.rrx.activity.message.bean.FindFriendRequestBean;
import com.xz.rrx.activity.message.bean.FriendInfoRequestBean;
import com.xz.rrx.activity.message.bean.FriendRequestBean;
import com.xz.rrx.activity.message.bean.GroupDetailRequestBean;
import com.xz.rrx.activity.message.bean.GroupRequestBean;
import com.xz.rrx.activity.message.bean.NewFriendRequestBean;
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
import com.xz.rrx.activity.setting.bean.BlackRequestBean;
import com.xz.rrx.activity.setting.bean.CityRequestBean;
import com.xz.rrx.activity.setting.bean.RoleBean;
import com.xz.rrx.activity.setting.bean.TableGroupRequestBean;
import com.xz.rrx.activity.setting.bean.VisibleDetailRequestBean;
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
import com.xz.rrx.activity.team.bean.TeamRequestBean;
import com.xz.rrx.activity.user.bean.LoginBean;
import com.xz.rrx.bean.BannerRequestBean;
import com.xz.rrx.bean.FileRequestBean;
import com.xz.rrx.bean.MonthBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.bean.TokenBean;
import com.xz.rrx.bean.UpdateBean;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * Retrofit implements this interface as a dynamic proxy created from a configured Retrofit
 * instance. The Observable-returning methods need an RxJava call adapter registered on that
 * instance, otherwise invoking them throws. Each returned Call can be executed or enqueued only
 * once; clone it to send the same request again.
 */
public interface ApiInterface {
    /**
     * Interface fields are implicitly public, static and final, so this is a compile-time constant
     * read as ApiInterface.API_KEY without building a client; none of the request methods below
     * take it as a parameter.
     */
    String API_KEY = "duzer_api";

    /*********************************And_Before**************************************/

    @FormUrlEncoded
    @POST("user/validate_code_check")
    Call<ResultBean> checkCompany(@Field("username") String username,
                                  @Field("validate_code") String code,
                                  @Field("is_forget_password") int resetPassword,
                                  @Field("org_code") String company,
                                  @Field("org_password") String password);

    /**
     * Posts to the same endpoint as checkCompany but with only the three common fields, so no
     * org_code or org_password is in the form. The int is sent as its decimal text, e.g. 1 becomes
     * is_forget_password=1.
     */
    @FormUrlEncoded
    @POST("user/validate_code_check")
    Call<ResultBean> checkPhone(@Field("username") String username,
                                @Field("validate_code") String code,
                                @Field("is_forget_password") int resetPassword);

    /**
     * Some paths here start with a slash and some do not. Under Retrofit's URL resolution a
     * leading slash is taken from the host root, while a path without one is appended to the base
     * URL's path, so the two forms reach the same place only when the base URL has no path beyond
     * the host.
     */
    @FormUrlEncoded
    @POST("/user/check_phone_status")
    Call<ResultBean> checkRole(@Field("phone") String phone);

    /**
     * The phone argument travels under the form name username; the reply is a plain ResultBean, so
     * no typed code field comes back from this call.
     */
    @FormUrlEncoded
    @POST("user/validate_code")
    Call<ResultBean> getVerifyCode(@Field("username") String phone);

    @FormUrlEncoded
    @POST("user/register")
    Call<ResultBean> register(@FieldMap Map<String, String> map);

    /**
     * Only the two password fields are sent; nothing in these parameters names the account, so
     * which account changes rests on what the client's HTTP layer carries with the request.
     */
    @FormUrlEncoded
    @POST("user/reset_password")
    Call<ResultBean> setPassword(@Field("new_password") String password,
                                 @Field("new_password_confirm") String passwordConfirm);

    @FormUrlEncoded
    @POST("user/active_sale_manager_role")
    Call<ResultBean> activeManager(@FieldMap Map<String, String> map);

    /**
     * Unlike activeManager, which forwards a caller-built map, this sends exactly two named
     * fields.
     */
    @FormUrlEncoded
    @POST("user/active_sale_role")
    Call<ResultBean> activeEmployee(@Field("username") String username,
                                    @Field("validate_code") String code);

    /**
     * Both login overloads post to user/login and convert the reply into a LoginBean; this one
     * sends only the fixed username and password fields.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<LoginBean> login(@Field("username") String phone,
                          @Field("password") String password);

    /**
     * This overload sends whatever keys the map holds, which lets callers add login fields without
     * a new method signature.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<LoginBean> login(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/org/request_code")
    Call<ResultBean> applyCompanyCode(@FieldMap Map<String, String> map);

    /**
     * exit_back and exit hit the same logout endpoint; this one returns a cold Observable, so
     * nothing is sent until something subscribes, while exit returns a Call that must be executed
     * or enqueued.
     */
    @GET("user/logout")
    Observable<ResultBean> exit_back();

    @GET("user/logout")
    Call<ResultBean> exit();

    @GET("/user/related_account")
    Observable<RoleBean> getAllRole();

    /**
     * A GET, so the role id appears in the URL as a query parameter, whereas switchRole posts an
     * id in a form body and gets a full LoginBean back.
     */
    @GET("user/set_role")
    Call<ResultBean> setRole(@Query("account_role_id") String role);

    @FormUrlEncoded
    @POST("/user/switch_related_account")
    Observable<LoginBean> switchRole(@Field("account_role_id") String account_role_id);

    /**
     * The employ argument is sent under the query name type. For example, search(2, 20, "abc",
     * "x") requests /search/query?page=2&page_size=20&keyword=abc&type=x with values URL-encoded.
     * A null keyword or type is left out of the URL, while the primitive paging values are always
     * present.
     */
    @GET("/search/query")
    Call<SearchRequestBean> search(@Query("page") int page,
                                   @Query("page_size") int pageSize,
                                   @Query("keyword") String keyword,
                                   @Query("type") String employ);

    /*********************************And_Plan**************************************/

    @FormUrlEncoded
    @POST("/task_plan/create")
    Call<ResultBean> createPlan(@FieldMap Map<String, String> map);

    /**
     * Deletion needs only the id, while create and update take maps, so their field sets are
     * chosen by the caller.
     */
    @FormUrlEncoded
    @POST("/task_plan/delete")
    Call<ResultBean> deletePlan(@Field("task_plan_id") String id);

    @FormUrlEncoded
    @POST("/task_plan/update")
    Call<ResultBean> updatePlan(@FieldMap Map<String, String> map);

    /**
     * The month string is only URL-encoded, so its format is whatever the server parses. The reply
     * type MonthBean is shared with the schedule and record month queries.
     */
    @GET("/task_plan/monthly_status")
    Call<MonthBean> getMonthPlan(@Query("month") String month);

    /**
     * page and page_size are primitives and so go out on every request alongside the day string; a
     * null day drops only that parameter.
     */
    @GET("/task_plan/daily_detail")
    Call<PlanDayRequestBean> getDayPlan(@Query("page") int page,
                                        @Query("page_size") int pageSize,
                                        @Query("day") String day);

    @GET("/task_plan/detail")
    Call<PlanRequestBean> getPlanDetail(@Query("task_plan_id") String id);

    /*********************************And_Schedule**************************************/

    @GET("/schedule/monthly_status")
    Call<MonthBean> getMonthSchedule(@Query("month") String month);

    /**
     * Same page, page_size and day query shape as getDayPlan, but converted into a
     * ScheduleRequestBean.
     */
    @GET("/schedule/daily_detail")
    Call<ScheduleRequestBean> getDaySchedule(@Query("page") int page,
                                             @Query("page_size") int pageSize,
                                             @Query("day") String day);

    /*********************************And_Record**************************************/

    @FormUrlEncoded
    @POST("/task_action_record/create")
    Call<ResultBean> createRecord(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/task_action_record/delete")
    Call<ResultBean> deleteRecord(@Field("task_action_record_id") String id);

    @FormUrlEncoded
    @POST("/task_action_record/update")
    Call<ResultBean> updateRecord(@FieldMap Map<String, String> map);

    @GET("/task_action_record/monthly_status")
    Call<MonthBean> getMonthRecord(@Query("month") String month);

    /**
     * Adds a types filter to the daily query; a null types value removes the parameter from the
     * URL rather than sending it empty.
     */
    @GET("/task_action_record/daily_detail")
    Call<RecordDayRequestBean> getDayRecord(@Query("page") int page,
                                            @Query("page_size") int pageSize,
                                            @Query("day") String day,
                                            @Query("types") String types);

    @GET("/task_action_record/detail")
    Call<RecordRequestBean> getRecordDetail(@Query("task_action_record_id") String id);

    /**
     * The action argument is sent under the query name type.
     */
    @GET("/task_action_record/task_detail")
    Call<RecordTaskRequestBean> getRecordTaskDetail(@Query("task_id") String id,
                                                    @Query("type") String action);

    /*********************************And_Product**************************************/

    @GET("/industry/list")
    Call<IndustryRequestBean> getIndustry(@Query("industry_id") String id);

    /**
     * industry_ids is a single query string, so several industries must already be combined into
     * one value by the caller; null omits the filter.
     */
    @GET("/org/list")
    Call<CompanyBean> getCompany(@Query("page") int page,
                                 @Query("page_size") int pageSize,
                                 @Query("industry_ids") String ids);

    @GET("/org/detail")
    Call<CompanyDetailRequestBean> getCompanyDetail(@Query("org_id") String id);

    @GET("/product/manager_product_list")
    Call<ProductRequestBean> getProductByManager(@Query("page") int page,
                                                 @Query("page_size") int pageSize,
                                                 @Query("account_role_id") String id);

    /**
     * The product argument travels as catalog_ids; passing null for it or for the org id leaves
     * that parameter out of the URL.
     */
    @GET("/product/org_product_list")
    Call<ProductRequestBean> getProductByOrg(@Query("page") int page,
                                             @Query("page_size") int pageSize,
                                             @Query("org_id") String id,
                                             @Query("catalog_ids") String product);

    @GET("/product/detail")
    Call<ProductDetailRequestBean> getProductDetail(@Query("product_id") String id);

    @GET("/industry/all_list")
    Call<IndustryAllRequestBean> getAllIndustry();

    @GET("/assets/get_ads")
    Observable<BannerRequestBean> getBannerImage();

    /**
     * orgId is an int here while the other org_id parameters in this interface are Strings; the
     * value reaches the URL as decimal text either way.
     */
    @GET("/product_catalog/list")
    Call<CatalogRequestBean> getCatalog(@Query("org_id") int orgId);

    /**
     * Company reviews are paged per org, and getCompanyReviewReplay parses its reply list into the
     * same ReviewRequestBean type.
     */
    @GET("/org_review/list")
    Call<ReviewRequestBean> getCompanyReview(@Query("page") int page,
                                             @Query("page_size") int pageSize,
                                             @Query("org_id") String id);

    @GET("/org_review/org_detail")
    Call<ReviewCompanyRequestBean> getReviewCompany(@Query("org_id") String id);

    /**
     * Shares ReviewUserRequestBean with getUserInfo, which calls /account/info with the same
     * account_role_id query.
     */
    @GET("/account_review/account_detail")
    Call<ReviewUserRequestBean> getReviewUser(@Query("account_role_id") String id);

    @GET("/org_review/detail")
    Call<ReviewDetailRequestBean> getCompanyReviewDetail(@Query("org_review_id") String id);

    @FormUrlEncoded
    @POST("/org_review/create")
    Call<ResultBean> createCompanyReview(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/org_review/reply")
    Call<ResultBean> createCompanyReviewReply(@FieldMap Map<String, String> map);

    /**
     * Like and cancel-like are separate endpoints taking the same review id, so the caller decides
     * the direction by choosing which method to call.
     */
    @FormUrlEncoded
    @POST("/org_review/like")
    Call<ResultBean> companyLike(@Field("org_review_id") String id);

    @FormUrlEncoded
    @POST("/org_review/cancel_like")
    Call<ResultBean> companyLikeCancel(@Field("org_review_id") String id);

    @GET("/org_review/reply_list")
    Call<ReviewRequestBean> getCompanyReviewReplay(@Query("page") int page,
                                                   @Query("page_size") int pageSize,
                                                   @Query("org_review_id") String id);

    /*********************************And_Member**************************************/

    @GET("/account/info")
    Call<ReviewUserRequestBean> getUserInfo(@Query("account_role_id") String id);

    /**
     * getRongToken and getToken take no parameters and both parse a TokenBean; only their paths
     * tell the messaging token and upload token requests apart.
     */
    @GET("/instant_message/rongcloud_token")
    Observable<TokenBean> getRongToken();

    @GET("/upload/qiniu_token")
    Observable<TokenBean> getToken();

    /**
     * update and updateUserInfo post the same kind of map, one as a Call and one as an Observable.
     * This path has no leading slash while the other has one, so they resolve to the same URL only
     * under the base-URL condition noted at checkRole.
     */
    @FormUrlEncoded
    @POST("account/update")
    Call<ResultBean> update(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/account/update")
    Observable<ResultBean> updateUserInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/account_review/create")
    Call<ResultBean> createUserReview(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/account_review/reply")
    Call<ResultBean> createUserReviewReply(@FieldMap Map<String, String> map);

    /**
     * Mirrors the company review like pair, keyed by account_review_id instead of org_review_id.
     */
    @FormUrlEncoded
    @POST("/account_review/like")
    Call<ResultBean> userLike(@Field("account_review_id") String id);

    @FormUrlEncoded
    @POST("/account_review/cancel_like")
    Call<ResultBean> userLikeCancel(@Field("account_review_id") String id);

    @GET("/account_review/list")
    Call<ReviewRequestBean> getUserReview(@Query("page") int page,
                                          @Query("page_size") int pageSize,
                                          @Query("account_role_id") String id);

    @GET("/account_review/detail")
    Call<ReviewDetailRequestBean> getUserReviewDetail(@Query("account_review_id") String id);

    @GET("/account_review/reply_list")
    Call<ReviewRequestBean> getUserReviewReplay(@Query("page") int page,
                                                @Query("page_size") int pageSize,
                                                @Query("account_review_id") String id);

    /*********************************And_Custom**************************************/

    @FormUrlEncoded
    @POST("/customer/create")
    Call<ResultBean> createCustom(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/customer/delete")
    Call<ResultBean> deleteCustom(@Field("customer_id") String customer_id);

    @FormUrlEncoded
    @POST("/customer/update")
    Call<ResultBean> updateCustom(@FieldMap Map<String, String> map);

    /**
     * A null keyword is dropped from the URL, so the server then receives only the paging
     * parameters.
     */
    @GET("/customer/list")
    Call<CustomRequestBean> getCustomByKey(@Query("page") int page,
                                           @Query("page_size") int pageSize,
                                           @Query("keyword") String key);

    @GET("/customer_contacts/list")
    Call<CustomContactRequestBean> getCustomContact(@Query("page") int page,
                                                    @Query("page_size") int pageSize,
                                                    @Query("customer_id") String customer_id);

    /**
     * Not paged: only customer_id is sent.
     */
    @GET("/customer/rel_members")
    Call<CEmployRequestBean> getCustomEmploy(@Query("customer_id") String customer_id);

    /**
     * createCustomContact and createCustomContact_rx post to the same endpoint and both parse a
     * ContactRequestBean, unlike most create calls here, which read a bare ResultBean.
     */
    @FormUrlEncoded
    @POST("/customer_contacts/create")
    Call<ContactRequestBean> createCustomContact(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/customer_contacts/create")
    Observable<ContactRequestBean> createCustomContact_rx(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/customer_contacts/update")
    Call<ResultBean> updateCustomContact(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/customer_contacts/delete")
    Call<ResultBean> deleteCustomContact(@Field("customer_contacts_id") String contact_id);

    /**
     * Both customer_id and account_role_id are optional in the URL sense: a null for either drops
     * that parameter while the paging values are always sent.
     */
    @GET("/task/customer_rel_list")
    Call<TaskRequestBean> getTaskByCustom(@Query("page") int page,
                                          @Query("page_size") int pageSize,
                                          @Query("customer_id") String customer_id,
                                          @Query("account_role_id") String role_id);

    /*********************************And_Team**************************************/

    @FormUrlEncoded
    @POST("/team/invite")
    Call<ResultBean> invite(@Field("account_role_id") String account_role_id);

    /**
     * Overload of invite that also sends task_request_id; the one-argument form posts only
     * account_role_id to the same path.
     */
    @FormUrlEncoded
    @POST("/team/invite")
    Call<ResultBean> invite(@Field("account_role_id") String account_role_id,
                            @Field("task_request_id") String task_request_id);

    /**
     * status is a plain string whose accepted values are set by the server; handleNewFriend sends
     * its status the same way.
     */
    @FormUrlEncoded
    @POST("/team/response")
    Call<ResultBean> handleInvite(@Field("team_invite_id") String id,
                                  @Field("status") String status);

    /**
     * Paged team list as a cold Observable; both paging ints are always sent.
     */
    @GET("/team/list")
    Observable<TeamRequestBean> getTeam(@Query("page") int page,
                                        @Query("page_size") int pageSize);

    /**
     * /team/members is also mapped by both getTeamMember overloads. The same kind of response is
     * parsed into CEmployRequestBean here and TeamRequestBean there, so a change in the server's
     * JSON affects both beans.
     */
    @GET("/team/members")
    Call<CEmployRequestBean> getEmploys();

    /*********************************And_Applys_team**************************************/

    @GET("/team/members")
    Observable<TeamRequestBean> getTeamMember();

    /**
     * Scopes members by team_id; passing null drops the query and makes the request identical to
     * the no-argument overload.
     */
    @GET("/team/members")
    Observable<TeamRequestBean> getTeamMember(@Query("team_id") String team_id);

    @FormUrlEncoded
    @POST("/team/find")
    Observable<FindFriendRequestBean> findMembers(@Field("username") String username);

    /**
     * visible is a primitive int sent as decimal text, e.g. 0 gives visible=0.
     */
    @FormUrlEncoded
    @POST("/team/member_visible_setting")
    Observable<ResultBean> setTeamMemberVisible(@Field("account_role_id") String role_id,
                                                @Field("visible") int visible);

    @FormUrlEncoded
    @POST("/team/delete")
    Observable<ResultBean> deleteTeamMember(@Field("account_role_id") String role_id);

    /*********************************And_MessageCenter**************************************/

    @GET("/msg/count_info")
    Call<MessageCountBean> getMessageCount();

    /**
     * type is a primitive int, so it is part of every request together with the paging values.
     */
    @GET("/msg/list")
    Call<MessageDetailRequestBean> getMessageList(@Query("page") int page,
                                                  @Query("page_size") int pageSize,
                                                  @Query("type") int type);

    /**
     * Same /msg/count_info endpoint as getMessageCount, parsed into a different bean type from the
     * same kind of JSON response.
     */
    @GET("/msg/count_info")
    Call<CountInfoRequestBean> getMessageCountInfo();

    /**
     * Parsed into MessageState, the bean type getNewFriendStatus also uses.
     */
    @GET("/msg/status")
    Call<MessageState> getMessageState();

    @FormUrlEncoded
    @POST("/msg/read_one")
    Call<ResultBean> readMsgOne(@Field("msg_id") String msg_id);

    /**
     * The argument named msg_id is sent under the form name type, not msg_id.
     */
    @FormUrlEncoded
    @POST("/msg/read_all")
    Call<ResultBean> readMsgAll(@Field("type") String msg_id);

    /*********************************And_Task**************************************/

    @GET("/task/detail")
    Call<TaskDetailRequestBean> getTaskDetail(@Query("task_id") String task_id);

    /**
     * The task actions from here through cancelStop each post only task_id and read a bare
     * ResultBean; the endpoint path alone selects which action is requested.
     */
    @FormUrlEncoded
    @POST("/task/close")
    Call<ResultBean> closeTask(@Field("task_id") String task_id);

    @FormUrlEncoded
    @POST("/task/delete")
    Call<ResultBean> deleteTask(@Field("task_id") String task_id);

    @FormUrlEncoded
    @POST("/task/confirm_request")
    Call<ResultBean> requestConfirmTask(@Field("task_id") String task_id);

    @FormUrlEncoded
    @POST("/task/confirm")
    Call<ResultBean> confirmTask(@Field("task_id") String task_id);

    @FormUrlEncoded
    @POST("/task/reject")
    Call<ResultBean> rejectTask(@Field("task_id") String task_id);

    @FormUrlEncoded
    @POST("/task/close_cancel")
    Call<ResultBean> cancelGiveUp(@Field("task_id") String task_id);

    @FormUrlEncoded
    @POST("/task/delete_cancel")
    Call<ResultBean> cancelStop(@Field("task_id") String task_id);

    /**
     * status is a primitive int and always sent, while a null order is dropped from the URL.
     */
    @GET("/task/list")
    Call<TaskRequestBean> getTask(@Query("page") int page,
                                  @Query("page_size") int pageSize,
                                  @Query("order") String order,
                                  @Query("status") int status);

    /**
     * This path has no leading slash, unlike the neighbouring task paths; the reply shares
     * StateRequestBean with getApplyTaskState.
     */
    @GET("task_log/list")
    Call<StateRequestBean> getTaskState(@Query("page") int page,
                                        @Query("page_size") int pageSize,
                                        @Query("task_id") String task_id);

    @GET("/task_job/options")
    Call<TaskListDetailRequestBean> getTaskListDetail(@Query("task_job_id") String task_job_id);

    @GET("/task_job/list")
    Call<TaskListRequestBean> getTaskList(@Query("page") int page,
                                          @Query("page_size") int pageSize);

    @GET("/task_type/list")
    Call<TaskTypeRequestBean> getTaskType(@Query("page") int page,
                                          @Query("page_size") int pageSize);

    /**
     * updateTaskItem and dispatchTask both forward caller-built maps, so their form field names
     * are defined where the maps are filled.
     */
    @FormUrlEncoded
    @POST("/task/update_option")
    Call<ResultBean> updateTaskItem(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/task/dispatch")
    Call<ResultBean> dispatchTask(@FieldMap Map<String, String> map);

    @GET("/task_msg/list")
    Call<LeaveMessageRequestBean> getTaskMessageList(@Query("page") int page,
                                                     @Query("page_size") int pageSize,
                                                     @Query("task_id") String task_id);

    @FormUrlEncoded
    @POST("/task_msg/create")
    Call<ResultBean> createTaskMessage(@FieldMap Map<String, String> map);

    /*********************************And_Task_Request**************************************/

    @FormUrlEncoded
    @POST("/task_request/create")
    Call<ResultBean> requestTask(@FieldMap Map<String, String> map);

    /**
     * Approval forwards a whole map, while rejection below sends just the request id and a
     * message.
     */
    @FormUrlEncoded
    @POST("/task_request/confirm")
    Call<ResultBean> applyAgree(@FieldMap Map<String, String> map);

    /**
     * A null msg leaves the reject_msg field out of the form instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("/task_request/reject")
    Call<ResultBean> applyReject(@Field("task_request_id") String taskRequestId,
                                 @Field("reject_msg") String msg);

    @FormUrlEncoded
    @POST("/task_request/cancel")
    Call<ResultBean> applyCancel(@Field("task_request_id") String taskRequestId);

    @FormUrlEncoded
    @POST("/task_request/update")
    Call<ResultBean> updateApply(@FieldMap Map<String, String> map);

    /**
     * task_request_id is an int here while the other task_request_id parameters are Strings; both
     * reach the URL as text.
     */
    @GET("/task_request/detail")
    Call<ApplyTaskRequestBean> getApplyTaskDetail(@Query("task_request_id") int task_request_id);

    /**
     * Same page, page_size, order and status query shape as getTask, but for task requests.
     */
    @GET("/task_request/list")
    Call<AppTaskListRequestBean> getApplyTask(@Query("page") int page,
                                              @Query("page_size") int pageSize,
                                              @Query("order") String order,
                                              @Query("status") int status);

    @GET("/task_request_log/list")
    Call<StateRequestBean> getApplyTaskState(@Query("page") int page,
                                             @Query("page_size") int pageSize,
                                             @Query("task_request_id") String task_id);

    @GET("/task_request_msg/list")
    Call<LeaveMessageRequestBean> getApplyMessageList(@Query("page") int page,
                                                      @Query("page_size") int pageSize,
                                                      @Query("task_request_id") String task_id);

    @FormUrlEncoded
    @POST("/task_request_msg/create")
    Call<ResultBean> createApplyMessage(@FieldMap Map<String, String> map);

    /*********************************And_Contact**************************************/

    @GET("/region/all_list")
    Observable<CityRequestBean> getAllCity();

    /**
     * The whole phone book goes up as one form field named data, so the caller must serialize it
     * into a single string first; form encoding then percent-escapes it.
     */
    @FormUrlEncoded
    @POST("/account/upload_phone_book")
    Observable<ResultBean> uploadContact(@Field("data") String data);

    @GET("/friend/phone_book_friend")
    Observable<FindFriendRequestBean> getRegisterContact();

    /**
     * The phone argument is sent under the form name username, as in findMembers, and both parse a
     * FindFriendRequestBean.
     */
    @FormUrlEncoded
    @POST("/friend/find")
    Observable<FindFriendRequestBean> findFriend(@Field("username") String phone);

    /**
     * The friend_account_id argument is sent under the query name account_id.
     */
    @GET("/friend/account_info")
    Observable<FriendInfoRequestBean> getFriendInfo(@Query("account_id") String friend_account_id);

    @FormUrlEncoded
    @POST("/friend/add")
    Observable<ResultBean> addFriend(@Field("account_id") String friend_account_id,
                                     @Field("account_role_id") String friend_account_role_id);

    /**
     * Deletion uses the form name friend_account_id, while addFriend sends the same kind of id as
     * account_id.
     */
    @FormUrlEncoded
    @POST("/friend/delete")
    Observable<ResultBean> deleteFriend(@Field("friend_account_id") String friend_account_id);

    /**
     * account_ids is one form field, so several ids must be combined into one string by the
     * caller.
     */
    @FormUrlEncoded
    @POST("/friend/add_multiple_user")
    Observable<ResultBean> addMultiFriend(@Field("account_ids") String friend_account_id);

    /*********************************And_Applys**************************************/

    @GET("/friend/list")
    Observable<FriendRequestBean> getFriendList();

    @GET("/friend/request_list")
    Observable<NewFriendRequestBean> getNewFriendList();

    @GET("/friend/new_request_status")
    Observable<MessageState> getNewFriendStatus();

    @POST("/friend/reset_request_status")
    Observable<ResultBean> removeNewFriendStatus();

    @FormUrlEncoded
    @POST("/friend/request_delete")
    Observable<ResultBean> deleteNewFriend(@Field("friend_request_id") String friend_request_id);

    /**
     * The friend request id plus a status string whose accepted values the server defines.
     */
    @FormUrlEncoded
    @POST("/friend/response")
    Observable<ResultBean> handleNewFriend(@Field("friend_request_id") String friend_request_id,
                                           @Field("status") String status);

    /*********************************And_Groups**************************************/

    @GET("/group/list")
    Observable<GroupRequestBean> getGroupList(@Query("page") int page,
                                              @Query("page_size") int pageSize);

    /**
     * Creation returns a GroupDetailRequestBean, the same type getGroupDetail parses, rather than
     * a bare ResultBean.
     */
    @FormUrlEncoded
    @POST("/group/create")
    Observable<GroupDetailRequestBean> createGroup(@Field("name") String name,
                                                   @Field("account_ids") String ids);

    @GET("/group/detail")
    Observable<GroupDetailRequestBean> getGroupDetail(@Query("group_id") String group_id);

    @FormUrlEncoded
    @POST("/group/update")
    Observable<ResultBean> updateGroup(@Field("group_id") String group_id,
                                       @Field("name") String name);

    @FormUrlEncoded
    @POST("/group/manager_transfer")
    Observable<ResultBean> groupManagerTransfer(@Field("group_id") String group_id,
                                                @Field("account_id") String account_id);

    /**
     * delete_user and add_user both take the group id plus one account_ids string listing the
     * members.
     */
    @FormUrlEncoded
    @POST("/group/delete_user")
    Observable<ResultBean> deleteMemberGroup(@Field("group_id") String group_id,
                                             @Field("account_ids") String ids);

    @FormUrlEncoded
    @POST("/group/add_user")
    Observable<ResultBean> addMemberGroup(@Field("group_id") String group_id,
                                          @Field("account_ids") String ids);

    @FormUrlEncoded
    @POST("/group/quit")
    Observable<ResultBean> quitGroup(@Field("group_id") String group_id);

    @FormUrlEncoded
    @POST("/group/delete")
    Observable<ResultBean> deleteGroup(@Field("group_id") String group_id);

    /**
     * Visible-option groups live under /account paths; delete and update identify them by
     * visible_option_group_id.
     */
    @FormUrlEncoded
    @POST("/account/create_visible_group")
    Observable<ResultBean> createTableGroup(@Field("name") String name,
                                            @Field("account_ids") String ids);

    @GET("/account/visible_group_list")
    Observable<TableGroupRequestBean> getTableGroupList();

    @FormUrlEncoded
    @POST("/account/delete_visible_group")
    Observable<ResultBean> deleteTableGroup(@Field("visible_option_group_id") String ids);

    /**
     * The argument named ids carries visible_option_group_id and accounts carries account_ids.
     */
    @FormUrlEncoded
    @POST("/account/update_visible_group")
    Observable<ResultBean> updateTableGroup(@Field("visible_option_group_id") String ids,
                                            @Field("account_ids") String accounts);

    /*********************************And_System**************************************/

    @FormUrlEncoded
    @POST("/feedback/create")
    Observable<ResultBean> createFeedBack(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/account_education/update")
    Observable<ResultBean> updateEducation(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/account_education/create")
    Observable<ResultBean> addEducation(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/account_education/delete")
    Observable<ResultBean> deleteEducation(@Field("account_education_id") String id);

    /**
     * Unlike the education writes, which return Observables, this list comes back as a Call; it
     * shares ExperienceRequestBean with getUserExp.
     */
    @GET("/account_education/list")
    Call<ExperienceRequestBean> getUserEducation(@Query("page") int page,
                                                 @Query("page_size") int pageSize,
                                                 @Query("account_id") String account_id);

    @FormUrlEncoded
    @POST("/account_experience/update")
    Observable<ResultBean> updateExp(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/account_experience/create")
    Observable<ResultBean> addExp(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/account_experience/delete")
    Observable<ResultBean> deleteExp(@Field("account_experience_id") String id);

    @GET("/account_experience/list")
    Call<ExperienceRequestBean> getUserExp(@Query("page") int page,
                                           @Query("page_size") int pageSize,
                                           @Query("account_id") String account_id);

    @FormUrlEncoded
    @POST("/project_experience/create")
    Observable<ResultBean> addProjectExp(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/project_experience/update")
    Observable<ResultBean> updateProjectExp(@FieldMap Map<String, String> map);

    /**
     * Project experiences are listed per account_experience_id rather than per account.
     */
    @GET("/project_experience/list")
    Observable<ProjectExpRequestBean> getProjectExp(@Query("page") int page,
                                                    @Query("page_size") int pageSize,
                                                    @Query("account_experience_id") String experience_id);

    @FormUrlEncoded
    @POST("/project_experience/delete")
    Observable<ResultBean> deleteProjectExp(@Field("project_experience_id") String id);

    @GET("/account/visible_detail")
    Observable<VisibleDetailRequestBean> getVisibleDetail();

    @FormUrlEncoded
    @POST("/account/visible_setting")
    Observable<ResultBean> setPrivacy(@FieldMap Map<String, String> map);

    /**
     * getVerifyByNewPhone sends the phone in the query string of a GET, whereas this call posts
     * the phone and code in a form body.
     */
    @FormUrlEncoded
    @POST("/account/bind_phone")
    Observable<ResultBean> bindNewPhone(@Field("phone") String phone,
                                        @Field("validate_code") String code);

    @GET("/account/bind_phone_validate_code")
    Observable<ResultBean> getVerifyByNewPhone(@Query("phone") String phone);

    /**
     * Returns a FileRequestBean rather than a bare ResultBean; the map keys decide which file
     * attributes are sent.
     */
    @FormUrlEncoded
    @POST("/upload/add_file")
    Observable<FileRequestBean> addFile(@FieldMap Map<String, String> map);

    /**
     * setPushId and unSetPushId post the same single id field to paired endpoints.
     */
    @FormUrlEncoded
    @POST("/user/set_jpush_id")
    Observable<ResultBean> setPushId(@Field("jpush_id") String id);

    @FormUrlEncoded
    @POST("/user/unset_jpush_id")
    Observable<ResultBean> unSetPushId(@Field("jpush_id") String id);

    /**
     * addBlack and removeBlack both post only account_id; getBlackList returns the current list.
     */
    @FormUrlEncoded
    @POST("/friend/black")
    Observable<ResultBean> addBlack(@Field("account_id") String account_id);

    @FormUrlEncoded
    @POST("/friend/black_remove")
    Observable<ResultBean> removeBlack(@Field("account_id") String account_id);

    @GET("/friend/black_list")
    Observable<BlackRequestBean> getBlackList();

    /**
     * The platform string is only URL-encoded before sending, and the reply is parsed into an
     * UpdateBean.
     */
    @GET("/version/ping")
    Observable<UpdateBean> checkVersion(@Query("platform") String platform);
}
