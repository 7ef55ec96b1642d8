/*
 * Builds the full request URLs the app uses. Nearly all of them point at one backend host; one
 * payment page uses port 8088, and two weather endpoints are on outside hosts. Each method returns
 * a new string and keeps no state. Arguments are joined in by plain concatenation or String.format
 * with no URL-encoding, so callers must pass values that are already safe for a path segment or
 * query. A null String argument shows up as the text null.
 */
package com.galnovik.wireless.wuhan;

public class UrlSource {
    // 检查更新
    public static String getUpdateVersionUrl() {
        // Ends with an empty vCode parameter, so the caller appends the version code directly to
        // the returned string.
        return "http://app.tourguide.example/VersionInfo/getLastVersionInfo?vCode=";
    }

    // 画报
    public static String getPictorialUrls() {
        return "http://app.tourguide.example/api/Newspaperapi/GetNewspaper";
    }

    // 修改用户信息
    public static String getEditUserInfo() {
        return "http://app.tourguide.example/User/EditUserInfo";
    }

    // 发表新闻的地址
    public static String postTopicUrl() {
        return "http://app.tourguide.example/News/AddNewsASTopic";
    }

    // 赞和踩
    public static String postAgreeDisagreeTopicUrl() {
        return "http://app.tourguide.example/api/AgreeDisagreeApi/AddAdvice";
    }

    // 新闻评论列表
    public static String getTopicCommentsUrl(String topic_id, int item_count, int page_index) {
        // Builds path segments, e.g. topic_id "7", item_count 20, page_index 1 gives
        // .../GetListByPage/7/PageSize20/Page1; each number is joined to its label with no slash.
        return "http://app.tourguide.example//api/ConsumeCommentApi/GetListByPage/"
                + topic_id + "/PageSize" + item_count + "/Page" + page_index;
    }

    // 添加新闻评论
    public static String postAddTopicCommentUrl() {
        return "http://app.tourguide.example//api/ConsumeCommentApi/AddConsumeComment";
    }

    // 获取天气地址
    public static String getWeatherUrl(String areaId) {
        // areaId becomes the file name on an outside weather host, e.g. "X" yields
        // .../cityinfo/X.html; nothing checks that it is non-empty.
        return "http://www.weather.com.cn/data/cityinfo/" + areaId + ".html";
    }

    // 新闻
    public static String getTopicListUrl(int topic_type, int item_count, int page_index) {
        // Type, count and page become path segments, e.g. 2, 10, 1 gives
        // .../GetNewsByType/2/Size10/Page1.
        return "http://app.tourguide.example/api/NewsApi/GetNewsByType/" + topic_type
                + "/Size" + item_count + "/Page" + page_index;
    }

    /**
     * 获取用户发布的数据样式
     */
    public static String getUserTopicByPage(String userId, int itemType, int itemCount,
            int page_index) {
        // Four path segments in a fixed order: the user id, then Type, Size and Page with their
        // numbers attached, e.g. "u1", 3, 10, 2 gives .../u1/Type3/Size10/Page2.
        return "http://app.tourguide.example/api/TopicApi/GetUserTopicBypage/"
                + userId + "/Type" + itemType + "/Size" + itemCount + "/Page" + page_index;
    }

    /**
     * 个人中心 我的帖子
     */
    public static String getMyTopicByPage(String userId, int item_count, int page_index) {
        // Same layout as getUserTopicByPage without the Type segment.
        return "http://app.tourguide.example/api/TopicApi/GetMyTopicByPage/" + userId
                + "/Size" + item_count + "/Page" + page_index;
    }

    /**
     * 个人中心 我的评论
     */
    public static String getMyCommentTopic(String userid, int item_count, int page_index) {
        // Same path shape as getMyTopicByPage; only the action name differs.
        return "http://app.tourguide.example/api/TopicApi/GetMyCommentTopic/" + userid
                + "/Size" + item_count + "/Page" + page_index;
    }

    /**
     * 删除发帖
     */
    public static String DisableTopicUrl() {
        return "http://app.tourguide.example/api/TopicApi/DisableTopic";
    }

    /**
     * 删除评论
     */
    public static String getDeleteCommentUrl() {
        return "http://app.tourguide.example/api/TopicApi/DeleteComment";
    }

    /**
     * 获取通用推荐列表
     */
    public static String getSuggestedListAppUrl(int item_count, int page_index) {
        // The Size segment follows the action name directly, so 10 and 2 give
        // .../GetIconRecommend/Size10/Page2.
        return "http://app.tourguide.example/api/SuggestedAppApi/GetIconRecommend/Size"
                + item_count + "/Page" + page_index;
    }

    /**
     * 获取广告数据
     */
    public static String getSuggestedAppUrl() {
        return "http://app.tourguide.example/api/SuggestedAppApi/GetAdRecommend";
    }

    public static String getUpdateDataUrl(String lastTime) {
        // lastTime is appended as given; spaces or '&' in it are not escaped here, so the caller
        // must encode it first.
        return "http://app.tourguide.example/Scenics/GetOffLineData?lastTime="
                + lastTime;
    }

    public static String getVerifyResult() {
        return "http://app.tourguide.example/api/QRPocketApi/GetPocket";
    }

    public static String getHotTicket(int pIndex, int pSize) {
        // Index comes before size in both the argument list and the query, e.g. (1, 20) gives
        // ?pIndex=1&pSize=20.
        return "http://app.tourguide.example/Product/GetHotProduct?pIndex="
                + pIndex + "&pSize=" + pSize;
    }

    public static String GetProductByPid(String pId) {
        return "http://app.tourguide.example/Product/GetProductByPid?pId=" + pId;
    }

    // 获取首页的广告
    public static String getNews_H() {
        // Differs from getNews_M only in the postition value, H here and M there; the key is sent
        // with exactly that spelling.
        return "http://app.tourguide.example/Information/GetInfoList?postition=H";
    }

    // 获取首页的广告
    public static String getNews_M() {
        return "http://app.tourguide.example/Information/GetInfoList?postition=M";
    }

    public static String getTiezibyType(int pIndex, int pSize, int infoType) {
        // Filters only by infoType; no scenic, range or user parameters are sent.
        return "http://app.tourguide.example/MainPost/GetMainPostList?pIndex=" + pIndex + "&pSize=" + pSize
                + "&infoType=" + infoType;
    }

    public static String getTiezi(int pIndex, int pSize, String appUserId) {
        // Sends infoType, scenicId and showRange with empty values and fills only appUserId.
        return "http://app.tourguide.example/MainPost/GetMainPostList?pIndex=" + pIndex + "&pSize=" + pSize
                + "&infoType=&scenicId=&showRange=&appUserId=" + appUserId;
    }

    public static String getTieziByArea(int pIndex, int pSize, String areaId, String appUserId) {
        // Same request as getTiezi, with the area id placed in the scenicId parameter.
        return "http://app.tourguide.example/MainPost/GetMainPostList?pIndex=" + pIndex + "&pSize=" + pSize
                + "&infoType=&scenicId=" + areaId + "&showRange=&appUserId=" + appUserId;
    }

    /**
     * id (string, optional),//帖子Id pIndex (integer, optional), //索引页 pSize (integer,
     * optional) //分页大小
     */
    public static String getComment(String id, int pIndex, int pSize) {
        return "http://app.tourguide.example/Comment/GetCommentList?id=" + id + "&pIndex=" + pIndex + "&pSize=" + pSize;
    }

    public static String getNews(int pIndex, int pSize) {
        // Leaves scenicId empty; getNewsByArea is the same request with an area id filled in.
        return "http://app.tourguide.example/Information/GetNewsList?pIndex="
                + pIndex + "&pSize=" + pSize + "&scenicId=";
    }

    public static String getNewsByArea(int pIndex, int pSize, String areaId) {
        return "http://app.tourguide.example/Information/GetNewsList?pIndex=" + pIndex
                + "&pSize=" + pSize + "&scenicId=" + areaId;
    }

    public static String getTop6News() {
        // Pairs an empty scenicId with ShowRange=2, while getTop6NewsByArea pairs a given id with
        // ShowRange=1.
        return "http://app.tourguide.example/Information/GetTop6NewsList?scenicId=&ShowRange=2";
    }

    public static String getTop6NewsByArea(String areaId) {
        return "http://app.tourguide.example/Information/GetTop6NewsList?scenicId=" + areaId + "&ShowRange=1";
    }

    public static String getNewsDetail(String id) {
        return "http://app.tourguide.example/Information/GetNewsDetail?id=" + id;
    }

    public static String getTuijianXC(int pIndex, int pSize) {
        return "http://app.tourguide.example/Information/GetTravelList?pIndex="
                + pIndex + "&pSize=" + pSize;
    }

    public static String getScenicList(double d_lon, double d_lat,
            int i_index, int i_size, int i_type) {
        // Locale.US keeps '.' as the decimal separator even where the device locale uses ','. %f
        // prints six decimals, so lon 1.5 and lat 2.25 become lo=1.500000&la=2.250000; longitude
        // is the first argument.
        return String.format(java.util.Locale.US,
                "%sScenics/GetScenicList?lo=%f&la=%f&pIndex=%d&pSize=%d&flag=%d",
                "http://app.tourguide.example/",
                d_lon, d_lat, i_index, i_size, i_type);
    }

    public static String getScenicDetail(String s_id) {
        // Formats without an explicit locale, but only %s conversions are used, so the id is
        // inserted unchanged.
        return String.format("%sScenics/GetScenicDetail?sId=%s",
                "http://app.tourguide.example/", s_id);
    }

    public static String getCommentTiezi() {
        return "http://app.tourguide.example/Comment/PostComment";
    }

    public static String getRelation(String appUserId, String relationId, int actionType) {
        return "http://app.tourguide.example/UserActions/CheckUserAction?appUserId="
                + appUserId + "&relationId=" + relationId + "&actionType=" + actionType;
    }

    public static String getDianZan() {
        return "http://app.tourguide.example/UserActions/PostPraise";
    }

    public static String getJuBao() {
        return "http://app.tourguide.example/UserActions/PostReport";
    }

    public static String getCityList(double lo, double la, int pIndex, int pSize,
            int flag) {
        // Doubles are concatenated with Double.toString rather than %f, so 1.5 stays 1.5 and a
        // small value such as 0.0001 appears as 1.0E-4.
        return "http://app.tourguide.example/City/GetCityList?lo=" + lo + "&la=" + la
                + "&pIndex=" + pIndex + "&pSize=" + pSize + "&flag=" + flag;
    }

    public static String getUserCircumModel(String itemID, int type) {
        return "http://app.tourguide.example/UserCircum/GetUserCircumModel?id=" + itemID
                + "&type=" + type;
    }

    public static String getScenicCircumList(String scenicId, int range,
            int itemType) {
        // 周边的类别
        return ("http://app.tourguide.example/Scenics/GetScenicCircumList?sId=" + scenicId
                + "&r=" + range + "&type=" + itemType + "&subtype=");
    }

    public static String getUserCircumList(double x, double y, int r,
            int itemType) {
        // Same shape as getScenicCircumList but keyed by the x and y doubles instead of a scenic
        // id; subtype is again empty.
        return "http://app.tourguide.example/UserCircum/GetUserCircumList?x=" + x
                + "&y=" + y + "&r=" + r + "&type=" + itemType + "&subtype=";
    }

    public static String getScenicPortBySid(String s_id) {
        return String.format("%sScenics/GetScenicPortBySid?sId=%s",
                "http://app.tourguide.example/",
                s_id);
    }

    public static String getSubTypeList() {
        return "http://app.tourguide.example/UserCircum/GetSysDictionaryForUserCircum";
    }

    public static String getAreaCityList(double lo, double la, int pIndex,
            int pSize, String area) {
        // The area name goes into AreaName unencoded, so a name with spaces or non-ASCII
        // characters has to be encoded by the caller.
        return "http://app.tourguide.example/City/GetAreaCityList?lo="
                + lo + "&la=" + la + "&pIndex=" + pIndex + "&pSize="
                + pSize + "&AreaName=" + area;
    }

    public static String GetScenicProductList(int index, String sId) {
        return "http://app.tourguide.example/Product/GetScenicProductList?pIndex="
                + index + "&pSize=" + "&scenicId=" + sId;
    }

    public static String GetValidateCode(String tel) {
        return "http://app.tourguide.example/Product/GetValidateCode?tel=" + tel;
    }

    public static String UserRegister() {
        return "http://app.tourguide.example/AppUser/Register";
    }

    // 第三登陆地址
    public static String ThirdLogin() {
        return "http://app.tourguide.example/AppUser/ThirdLogin";
    }

    public static String Login(String username, String password) {
        return "http://app.tourguide.example/AppUser/LoginAppUser?userName=" + username + "&password=" + password;
    }

    public static String PostDeviceToken() {
        return "http://app.tourguide.example/PushApi/PostDeviceToken";
    }

    public static String PostUserDevice() {
        return "http://app.tourguide.example/PushApi/PostUserDevice";
    }

    // 下单
    public static String PlaceTheOrder() {
        return String.format("%sOrder/PlaceTheOrder",
                "http://app.tourguide.example/");
    }

    // 支付
    public static String PayOrder(String code) {
        // Uses a different base on port 8088 and a page path, unlike the other order endpoints;
        // code is inserted unchanged.
        return String.format("%spayorder.aspx?code=%s",
                "http://app.tourguide.example:8088/", code);
    }

    public static String GetUserOrders(String uId, int pIndex, int pSize, String flag) {
        // uId and flag fill the %s slots and the two ints fill %d; flag is a String here, unlike
        // the int flags taken by other list methods.
        return String.format("%sOrder/GetUserOrders?uId=%s&pIndex=%d&pSize=%d&flag=%s",
                "http://app.tourguide.example/",
                uId, pIndex, pSize, flag
                );
    }

    public static String getOrderDetailById(String oId) {
        return "http://app.tourguide.example/Order/getUserOrderByOrderId?oId=" + oId;
    }

    public static String unsubscribeOrder(String oId) {
        return "http://app.tourguide.example/Order/unsubscribeOrder?oId=" + oId;
    }

    public static String PostCreateFeedback() {
        return "http://app.tourguide.example/APPFeedback/PostCreateFeedback";
    }

    public static String UserDeleteOrder(String oId, String uId) {
        // The order id comes before the user id in both the arguments and the query.
        return String.format("%sOrder/UserDeleteOrder?oId=%s&uId=%s", "http://app.tourguide.example/", oId, uId);
    }

    public static String GetFeedbackList(String userId, int pIndex, int pSize) {
        // The user id is sent under the key id, not userid.
        return "http://app.tourguide.example/APPFeedback/GetFeedbackList?id=" + userId
                + "&pIndex=" + pIndex + "&pSize=" + pSize;
    }

    public static String PostModifyUserInfo() {
        return "http://app.tourguide.example/AppUser/PostModifyUserInfo";
    }

    public static String PostModifyPassword() {
        return "http://app.tourguide.example/AppUser/PostModifyPassword";
    }

    public static String PostModifyNewPassword() {
        return "http://app.tourguide.example/AppUser/PostModifyNewPassword";
    }

    public static String GetUserActionCount(String userid) {
        return "http://app.tourguide.example/AppUser/GetUserActionCount?userid="
                + userid;
    }

    public static String GetUserMainPostList(int pIndex, int pSize, String appUserId) {
        return "http://app.tourguide.example/MainPost/GetUserMainPostList?pIndex=" + pIndex + "&pSize=" + pSize
                + "&appUserId=" + appUserId;
    }

    public static String GetMyComment(String userid, int pIndex, int pSize) {
        return "http://app.tourguide.example/AppUser/GetMyComment?userid=" + userid
                + "&pIndex=" + pIndex + "&pSize=" + pSize;
    }

    public static String PostFavorite() {
        return "http://app.tourguide.example/UserActions/PostFavorite";
    }

    public static String PostDelFavorite() {
        return "http://app.tourguide.example/UserActions/PostDelFavorite";
    }

    public static String Participate() {
        return "http://app.tourguide.example/Information/Participate";
    }

    public static String getFavScenicList(double lo, double la, String userid, int pIndex, int pSize) {
        // Coordinates come first and are concatenated as Double.toString output, followed by the
        // user id and the paging values.
        return "http://app.tourguide.example/Scenics/FavScenicList?lo=" + lo
                + "&la=" + la + "&userid=" + userid + "&pIndex=" + pIndex
                + "&pSize=" + pSize;
    }

    /**
     * uId (string, optional), //用户Id pIndex (integer, optional), //索引页 pSize (integer,
     * optional), //分页大小 flag (integer, optional) //1我的收藏2我的活动
     */
    public static String getUserFavoriteOrJoinActivity(String uId, int pIndex, int pSize,
            int flag) {
        return "http://app.tourguide.example/Information/GetUserFavoriteOrJoinActivity?uId="
                + uId + "&pIndex=" + pIndex + "&pSize=" + pSize + "&flag=" + flag;
    }

    public static String getScenicVideoList(String sId) {
        return "http://app.tourguide.example/Scenics/GetScenicVideoList?sId=" + sId;
    }

    public static String getCityVideoList() {
        return "http://app.tourguide.example/City/GetCityVideoList";
    }

    public static String MapSource(String type) {
        // type becomes the last path segment, e.g. "abc" gives .../MapSource/abc, with no
        // extension added.
        return String.format("%sMapSource/%s",
                "http://app.tourguide.example/",
                type);
    }

    public static String PostDelComment() {
        return "http://app.tourguide.example/Comment/PostDelComment";
    }
    
    public static String DelMainPost(String id, String appUserId){
        // Both ids go in the query; the path itself is fixed.
        return "http://app.tourguide.example/MainPost/DelMainPost?id=" + id 
                + "&appUserId=" + appUserId;
    }
    
    public static String FindPDSendSMS(String username){
        return "http://app.tourguide.example/AppUser/FindPDSendSMS?username=" + username;
    }
    
    public static String GetScheduleOptimization(String ScenicList, int Days, String ScenicType, double lo, double la){
        // ScenicList and ScenicType are inserted raw, so any separators inside them must already
        // be URL-safe; Days is an int, and lo and la use Double.toString.
        return "http://app.tourguide.example/ScheduleOptimization/ImproveTravel?ScenicList=" + ScenicList + "&Days=" + Days
                + "&ScenicType=" + ScenicType + "&lo=" + lo + "&la=" + la;
    }
    
    /**     * 推荐旅游路线     */
    public static String GetScheduleOptimizationRecTravel(int Days,String ScenicType,int PriorityLevel){
        // Days and PriorityLevel are ints; ScenicType is the only string and is inserted
        // unencoded.
        return "http://app.tourguide.example/ScheduleOptimization/RecTravel?Days="
                +Days+"&ScenicType="+ScenicType+"&PriorityLevel="+PriorityLevel;
    }
    
    /**
     *      * 获取推送消息     */
    public static String GetMyMessageInformation(String AppUserID,int pIndex,int pSize){
        return "http://app.tourguide.example/Information/GetMyMessageInformation?AppUserID="
                +AppUserID+"&pIndex="+pIndex+"&pSize="+pSize;
    }
    
    /**
     *      * 获取景区停车场等公共信息资源     */
    public static String GetPublicResourceByScenicId(String SId){
        // The scenic id is sent under the key id.
        return "http://app.tourguide.example/Scenics/GetPublicResourceByScenicId?id="
                +SId;
    }
    
    
    /**     * 周边搜索     */
    public static String GetCityListSearch(double lo,double la,String keyword,int pIndex,int pSize,int flag){
        // keyword is not encoded, so a search term with spaces, '&' or non-ASCII text must be
        // encoded by the caller before it is passed in.
        return "http://app.tourguide.example/City/GetCityListSearch?lo="
                +lo+"&la="+la+"&keyword="+keyword+"&pIndex="+pIndex+"&pSize="+pSize+"&flag="+flag;
    }
    
    /**
     *      * 获取天气     */
    public static String getWeather(){
        // Takes no argument: the city is fixed in the query as raw non-ASCII text, unlike
        // getWeatherUrl, which takes an area id.
        return "http://wthrcdn.etouch.cn/weather_mini?city=武汉";
    }

    /**
     *      * 获取语音景点语音讲解接口     */
    public static String getCityVoice(int lang,int qt){
        // Both values are ints appended directly, so any int, including a negative one, produces a
        // well-formed query.
        return "http://app.tourguide.example/City/GetCityVoice?lang="
                +lang+"&qt="+qt;
    }
    
    public static String AddBrowseCount(){
        return "http://app.tourguide.example/Scenics/AddBrowseCount";
    }
}
