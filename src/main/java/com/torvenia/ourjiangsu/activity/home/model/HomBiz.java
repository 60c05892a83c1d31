/*
 * Talks to the home screen's HTTP endpoints: each request method builds a GET URL, sends it
 * through a new HttpRequestUtil, turns the JSON reply into beans and hands them to the caller's
 * listener. Success reports code 0 with the parsed data, and failure reports code -1 with nulls. A
 * parse exception is caught and sent into the same anonymous onFailure, so callers cannot tell a
 * malformed reply from a transport error; obtainColNews is the exception, passing an error string.
 * Article lists go through the two getNews overloads, filled by one shared static Gson. Some calls
 * also write process-wide state: theme flags, the CityData tables and a cached nav file.
 */
package com.torvenia.ourjiangsu.activity.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.google.gson.Gson;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.city.model.CityBean;
import com.torvenia.ourjiangsu.activity.city.model.CityData;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.AppVersionBean;
import com.torvenia.ourjiangsu.model.BannerBean;
import com.torvenia.ourjiangsu.model.ColumnListBean;
import com.torvenia.ourjiangsu.model.DailyRecommendBean;
import com.torvenia.ourjiangsu.model.NavButtonBean;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.model.TopSearchBean;
import com.torvenia.ourjiangsu.model.TopSearchItemBean;
import com.torvenia.ourjiangsu.model.TopicChildBean;
import com.torvenia.ourjiangsu.model.TopicInfoBean;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomBiz {
	/**
	 * Shared by every parsing method in this class and by both getNews overloads, so beans are
	 * filled the same way wherever a "Data" fragment appears.
	 */
	public static Gson gson=new Gson();//全局解析工具
	/**
	 * File name under which obtainNavs and obtainNavsPersonnel both store their ChannelItem list
	 * through Utils.writeObjectToFile, so whichever of the two finishes last decides what is on
	 * disk.
	 */
	public static final String LOCAL_NAVS_FILE = "navs";

	/**
	 *     获取主题颜色   是否显示灰色
	 */
	public static int UseCheckCode=1;
	/**
	 * Fetches app settings and applies them before the listener runs: the gray-filter flag on
	 * ColorFilterImageView, the static UseCheckCode and, if present, the user-center banner image.
	 * Callers that read those statics right after onResult(0, ...) see the new values.
	 */
	public void appServion(Context context,final OnHttpRequestListener<AppVersionBean> listener){
		String url="http://api.citynews.example/v2.0/App/Version/2";
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		// The anonymous listener's catch calls its own onFailure, so a parse error produces the
		// same onResult(-1, null, null) as a network failure.
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object=new JSONObject(result);
					// The reply's "Data" field is read as a string and handed to Gson whole, so
					// its keys must match AppVersionBean's field names. If Gson returns null for
					// that text, reading bean's fields below throws and the catch reports -1.
					String s2= JsonUtils.validStringIsNull(object,"Data");
					Gson gson=new Gson();
					AppVersionBean bean=gson.fromJson(s2, AppVersionBean.class);
					// Only the exact value 1 turns the filter on; any other value, including 0 or
					// a missing field, clears it. For example, SetThemeGray=2 leaves isFilter
					// false.
					ColorFilterImageView.isFilter=(bean.SetThemeGray==1);
					UseCheckCode=bean.UseCheckCode;
					// A null banner keeps whatever value MyApplication already held, so an earlier
					// banner survives a reply that omits it.
					if(bean.UserCenterBannerImage!=null){
						MyApplication.UserCenterBannerImage=bean.UserCenterBannerImage;
					}
					if(listener!=null){
						listener.onResult(0,null,bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Reuses this listener's failure path so the caller gets code -1; the 0 passed
					// here is not forwarded.
					onFailure(0,null,null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				// Every failure yields three nulls; callers must check the code before touching
				// the bean.
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}
		});
	}
	//导航菜单
	public void obtainNavs(final Context context,final OnNavsListener<ChannelItem> listener){
		// Loads the top navigation channels. Each "Data" entry becomes a ChannelItem. The list is
		// cached to LOCAL_NAVS_FILE and then passed to the listener together with a parallel list
		// of summary strings. getJSONArray throws when "Data" is missing or not an array, which
		// ends in code -1.
		String url="http://api.citynews.example/v2.0/Nav";
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject json=new JSONObject(result);
					JSONArray array=json.getJSONArray("Data");
					int length=array.length();
					ArrayList<ChannelItem> arrayList=new ArrayList<>();
					List<String> list=new ArrayList<>();
					for (int i=0;i<length;i++){
						JSONObject selObject=array.getJSONObject(i);
						String s1=JsonUtils.validStringIsNull(selObject,"NodeName");
						ChannelItem topBean=new ChannelItem();
						arrayList.add(topBean);
						// Strips every '=' from the node name before display; for example
						// "Local=News" becomes "LocalNews".
						topBean.name=s1.replaceAll("=","");
						topBean.NodeType=JsonUtils.validIntIsNull(selObject, "NodeType");
						topBean.NodePic=JsonUtils.validStringIsNull(selObject, "NodePicNew");
						TextUtils.isEmpty(topBean.NodePic);
						topBean.id=JsonUtils.validIntIsNull(selObject, "ID");
						topBean.Url=JsonUtils.validStringIsNullNoDecode(selObject, "Url");
						// One summary string per channel, in the same order as arrayList, built
						// with no separators; id 5, name "City", type 1 gives
						// "ID:5NodeName:CityNodeType:1".
						list.add("ID:"+topBean.id+"NodeName:"+topBean.name+"NodeType:"+topBean.NodeType);
					}
					// The cache is written before the listener is called, so a listener that
					// reloads from the file sees this fresh list. If the write throws, the catch
					// turns the whole request into a failure even though parsing succeeded.
					Utils.writeObjectToFile(context,LOCAL_NAVS_FILE,arrayList);
					if(listener!=null){
							listener.onResult(0,null,arrayList,list);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Routes parse or cache errors into onFailure, so the listener receives four
					// nulls with code -1.
					onFailure(0,null,null);
				}
			}

			@Override
			public void onFailure(int i, String s, Throwable throwable) {
				if(listener!=null){
					listener.onResult(-1,null,null,null);
				}
			}
		});
	}

	/**
	 * 获取子栏目导航菜单
	 * @param context
	 * @param listener
	 */
	public void obtainNavsPersonnel(final Context context,final OnNavsListener<ChannelItem> listener){
		// Same parsing as obtainNavs but for a fixed child-column node, without reading
		// NodePicNew, so NodePic stays at its ChannelItem default. It overwrites the same cache
		// file, replacing any list obtainNavs stored.
		String url="http://api.citynews.example/v2.0/Nav/ChildColumn/10004330";
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject json=new JSONObject(result);
					JSONArray array=json.getJSONArray("Data");
					int length=array.length();
					ArrayList<ChannelItem> arrayList=new ArrayList<>();
					List<String> list=new ArrayList<>();
					for (int i=0;i<length;i++){
						JSONObject selObject=array.getJSONObject(i);
						String s1=JsonUtils.validStringIsNull(selObject,"NodeName");
						ChannelItem topBean=new ChannelItem();
						arrayList.add(topBean);
						topBean.name=s1.replaceAll("=","");
						topBean.NodeType=JsonUtils.validIntIsNull(selObject, "NodeType");
						topBean.id=JsonUtils.validIntIsNull(selObject, "ID");
						//是否存在链接
						topBean.Url=JsonUtils.validStringIsNullNoDecode(selObject, "Url");
						list.add("ID:"+topBean.id+"NodeName:"+topBean.name+"NodeType:"+topBean.NodeType);
					}
					// Shares LOCAL_NAVS_FILE with obtainNavs; the two results are not kept apart
					// on disk.
					Utils.writeObjectToFile(context,LOCAL_NAVS_FILE,arrayList);
					if(listener!=null){
						listener.onResult(0,null,arrayList,list);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0,null,null);
				}
			}

			@Override
			public void onFailure(int i, String s, Throwable throwable) {
				if(listener!=null){
					listener.onResult(-1,null,null,null);
				}
			}
		});
	}
	/**
	 * 获取城市列表数据
	 */
	public void obtainCityList(Context context,final OnHttpRequestListListener<CityBean> listener){
		// Loads the city list and fills three static tables in CityData. cityMap goes from city
		// name to top-level CityBean, cityDistrictMap goes from city name to a map of district
		// name to CityBean, and cityList is the ordered top level. Each city's districts are also
		// attached to it through addCity.
		String url="http://api.citynews.example/v2.0/Nav/City";
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {

					JSONObject object=new JSONObject(result);
					JSONArray array=object.getJSONArray("Data");
					int size=array.length();
					ArrayList<CityBean> arrayList=new ArrayList<>();
					for (int i=0;i<size;i++){
						JSONObject jsonObject=array.getJSONObject(i);
						CityBean cityBean=new CityBean();
						arrayList.add(cityBean);
						cityBean.ID=JsonUtils.validString(jsonObject,"ID");
						cityBean.Name=JsonUtils.validString(jsonObject,"Name");
						cityBean.Photo=JsonUtils.validString(jsonObject,"Photo");
						// Keyed by Name, so two cities with the same name leave only the later
						// bean in cityMap while both remain in arrayList.
						CityData.cityMap.put(cityBean.Name,cityBean);
						Map<String,CityBean> districtMap= CityData.cityDistrictMap.get(cityBean.Name);
						// An existing district map is reused rather than replaced, so a second
						// call merges into it: same-named districts are overwritten, and districts
						// absent from the new reply stay.
						if(districtMap==null){
							districtMap=new HashMap<>();
							CityData.cityDistrictMap.put(cityBean.Name,districtMap);
						}
						JSONArray jsonArray=jsonObject.getJSONArray("List");
						for (int j=0;j<jsonArray.length();j++){
							JSONObject jsonObject2=jsonArray.getJSONObject(j);
							CityBean cityBean2=new CityBean();
							// The child is attached before its fields are set; this is harmless
							// because the same object is then filled in. A missing "List" key
							// throws at getJSONArray and fails the whole request.
							cityBean.addCity(cityBean2);
							cityBean2.ID=JsonUtils.validString(jsonObject2,"ID");
							cityBean2.Name=JsonUtils.validString(jsonObject2,"Name");
							cityBean2.Photo=JsonUtils.validString(jsonObject2,"Photo");
							districtMap.put(cityBean2.Name,cityBean2);
						}
					}
					// cityList is swapped only after every city parsed, but cityMap and
					// cityDistrictMap are changed during the loop. A failure partway leaves those
					// maps partly updated while cityList keeps its old value.
					CityData.cityList=arrayList;
					if(listener!=null){
						listener.onResult(0,null,arrayList);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0,null,null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}
		});
	}
	/**
	 * Loads one page of a navigation node's content into a NavChildBean: optional notification and
	 * popup articles, several article lists, and an optional grid of nav buttons. OrderIndex
	 * chooses the page and the page size is fixed at 14. NodeID goes into the path as given,
	 * without encoding.
	 */
	public void obtainNavNews(Context context,String NodeID,int OrderIndex,final OnHttpRequestListener<NavChildBean> listener){
		String url="http://api.citynews.example/v2.0/Nav/"+NodeID+"?OrderIndex="+OrderIndex+"&pageSize=14";
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object=new JSONObject(result);
					JSONObject s=object.getJSONObject("Data");
					NavChildBean navChildBean=new NavChildBean();
					navChildBean.CurrentTimestamp=JsonUtils.validStringIsNull(s,"CurrentTimestamp");
					String notifactionS = JsonUtils.validStringIsNull(s, "Notifaction");
					// "Notifaction" arrives as embedded JSON text whose "Data" is the article and
					// whose "ArticleType" is set separately, because Gson fills only what is
					// inside "Data". When the field is absent, notifaction stays unset.
					if(JsonUtils.checkStringIsNull(notifactionS)){
						JSONObject jsonObject=new JSONObject(notifactionS);
						NewsListBean newsListBean=gson.fromJson(JsonUtils.validStringIsNullNoDecode(jsonObject,"Data"), NewsListBean.class);
						newsListBean.ArticleType=JsonUtils.validIntIsNull(jsonObject,"ArticleType");
						navChildBean.notifaction=newsListBean;
					}
					//Popup弹出框
					String popup = JsonUtils.validStringIsNull(s, "Popup");
					// Parsed exactly like the notification above; when absent, Popup stays unset.
					if(JsonUtils.checkStringIsNull(popup)){
						JSONObject jsonObject=new JSONObject(popup);
						NewsListBean newsListBean=gson.fromJson(JsonUtils.validStringIsNullNoDecode(jsonObject,"Data"), NewsListBean.class);
						newsListBean.ArticleType=JsonUtils.validIntIsNull(jsonObject,"ArticleType");
						navChildBean.Popup=newsListBean;
					}
					// Each list goes through getNews(String), which returns null for an empty
					// source, so any of these fields can be null rather than an empty list. An
					// exception in any of them fails the whole page.
					String listS=JsonUtils.validString(s,"List");
					navChildBean.newsList=getNews(listS);
					String headPics=JsonUtils.validString(s,"HeadPics");
					navChildBean.HeadPics=getNews(headPics);
					String Activity=JsonUtils.validString(s,"Activity");
					navChildBean.Activity=getNews(Activity);
					String CityRecommend=JsonUtils.validString(s,"CityRecommend");
					navChildBean.CityRecommend=getNews(CityRecommend);
					String DailyRecommend=JsonUtils.validString(s,"DailyRecommend");
					navChildBean.DailyRecommend=getNews(DailyRecommend);
					// The button grid is built only when NavButton is present, both counts are
					// above zero and NavButtons holds an array; otherwise navButton is left unset.
					// For example, rows 2 and columns 4 with six buttons yields a bean with six
					// NavButtons.
					String navButtonS=JsonUtils.validString(s,"NavButton");
					if(JsonUtils.checkStringIsNull(navButtonS)){
						JSONObject obj=new JSONObject(navButtonS);
						int ButtonRowCount=JsonUtils.validIntIsNull(obj,"ButtonRowCount");
						int ButtonColumnCount=JsonUtils.validIntIsNull(obj,"ButtonColumnCount");
						// A zero or missing count in either dimension means no grid at all, even
						// if buttons are listed.
						if(ButtonRowCount>0 && ButtonColumnCount>0){
							NavButtonBean navButtonBean=new NavButtonBean();
							navButtonBean.ButtonColumnCount=ButtonColumnCount;
							navButtonBean.ButtonRowCount=ButtonRowCount;
							String navButtons=JsonUtils.validString(obj,"NavButtons");
							if(JsonUtils.checkStringIsNull(navButtons)){
								JSONArray obArray=new JSONArray(navButtons);
								List<NavButtonBean> navButtonBeen=new ArrayList<NavButtonBean>();
								for (int i=0;i<obArray.length();i++){
									// getString returns each array element as JSON text, which
									// Gson then maps to NavButtonBean; the outer bean's counts are
									// kept separate from these per-button beans.
									String s1=obArray.getString(i);
									navButtonBeen.add(gson.fromJson(s1,NavButtonBean.class));
								}
								navButtonBean.NavButtons=navButtonBeen;
								navChildBean.navButton=(navButtonBean);
							}
						}
					}

					if(listener!=null){
						listener.onResult(0,null,navChildBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0,null,null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}
		});
	}
	//每日推荐
	public void obtainDailyRecomend(Context context,String s, final OnHttpRequestListener<DailyRecommendBean> listener){
		// Loads the daily recommendation for the given key, appended to the path as is, without
		// the JsonUtils.encode used for keywords elsewhere, so it must already be URL-safe.
		// Holiday, Lunar and the article list come from "Data"; List may be null when empty.
		String url="http://api.citynews.example/v2.0/DailyRecommend/"+s;
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object=new JSONObject(result);
					JSONObject s=object.getJSONObject("Data");
					DailyRecommendBean dailyRecommend=new DailyRecommendBean();
					dailyRecommend.Holiday=JsonUtils.validStringIsNull(s,"Holiday");
					dailyRecommend.Lunar=JsonUtils.validStringIsNull(s,"Lunar");
					String listS=JsonUtils.validString(s,"List");
					dailyRecommend.List=getNews(listS);
					if(listener!=null){
						listener.onResult(0,null,dailyRecommend);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0,null,null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}

	/**
	 * 获取公众号列表
	 * @param context
	 * @param listener
	 */
	public void obtainPublishList(Context context,final OnHttpRequestListListener<PubLishBean> listener){
		// The uid query is "0" when no user is logged in, so this call works before login.
		String url="http://api.citynews.example/v2.0/Nav/Publisher" +"?uid="+(MyApplication.userBean==null?"0":MyApplication.userBean.uid);
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optJSONArray returns null for a missing or non-array "Data", which here
					// gives an empty list with code 0 rather than a failure.
					JSONArray jsonArray=jsonObject.optJSONArray("Data");
					ArrayList<PubLishBean> arrayList=new ArrayList<>();
					if(jsonArray!=null){
						for (int i=0;i<jsonArray.length();i++){
							PubLishBean pubLishBean=new PubLishBean();
							JSONObject object=jsonArray.optJSONObject(i);
							pubLishBean.PublisherId=JsonUtils.validStringIsNull(object,"PublisherId");
							pubLishBean.Title=JsonUtils.validStringIsNull(object,"Title");
							pubLishBean.Photo=JsonUtils.validStringIsNull(object,"Photo");
							arrayList.add(pubLishBean);
						}
					}
					if(listener!=null){
						listener.onResult(0,null,arrayList);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0,null,null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}
		});
	}

	public void liveData(Context context,int OrderIndex,final OnHttpRequestListener<NavChildBean> listener){
		// Fetches a fixed node with a page size of 10 and fills only newsList and HeadPics; the
		// other NavChildBean fields stay unset.
		String url="http://api.citynews.example/v2.0/nav/"+"10000912?OrderIndex="+OrderIndex+"&pageSize="+10;
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object=new JSONObject(result);
					JSONObject object2=object.getJSONObject("Data");
					NavChildBean navChildBean=new NavChildBean();
					navChildBean.newsList=getNews(JsonUtils.validString(object2,"List"));
					navChildBean.HeadPics=getNews(JsonUtils.validString(object2,"HeadPics"));
					if(listener!=null){
						listener.onResult(0,null,navChildBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0,null,null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}


		});
	}

	/**
	 * 解析新闻列表，子列表递归解析
	 */
	private ArrayList<NewsListBean> getNews(String src) throws Exception {
		// Recursive parser for article arrays given as JSON text. Each entry's "Data" goes to Gson
		// and its SubList is parsed the same way; the counters are then copied from the wrapper
		// object. Any exception propagates, so one bad entry fails the caller's whole request.
		if(JsonUtils.checkStringIsNull(src)){
			JSONArray array1=new JSONArray(src);
			int length1=array1.length();
			ArrayList<NewsListBean> list=new ArrayList<>();
			for (int j=0;j<length1;j++){
				// Entries whose text JsonUtils.checkStringIsNull rejects are skipped, so the
				// result can be shorter than the source array.
				String jsonString= array1.getString(j);
				if(JsonUtils.checkStringIsNull(jsonString)){
					JSONObject jsonObject=array1.getJSONObject(j);
					NewsListBean newsBean=gson.fromJson(JsonUtils.validString(jsonObject,"Data"), NewsListBean.class);
					// Recursion ends when an entry has no SubList text, at which point getNews
					// returns null, so SubList is null rather than empty on leaf articles.
					newsBean.SubList=getNews(JsonUtils.validString(jsonObject,"SubList"));
					list.add(newsBean);
					newsBean.ArticleType=JsonUtils.validIntIsNull(jsonObject,"ArticleType");
					newsBean.LikeCount=JsonUtils.validIntIsNull(jsonObject,"LikeCount");
					newsBean.Favourite=JsonUtils.validIntIsNull(jsonObject,"Favourite");
					newsBean.ViewCount=JsonUtils.validIntIsNull(jsonObject,"ViewCount");
					newsBean.CommentCount=JsonUtils.validIntIsNull(jsonObject,"CommentCount");
				}
			}
			return list;
		}
		// An empty or absent source gives null, not an empty list; callers must null-check before
		// iterating.
		return null;
	}

	/**
	 * 获取导航栏的子导航，即选择的导航栏对应的二级栏目
	 * @param nodeId，
	 * @param orderIndex    查询到第几条数据
	 * @param listener
	 */
	public void ObtainNodeContent(final Context context,String nodeId,int orderIndex,final OnSecondColumnListener listener) {
		// Loads a node's second-level columns and merges them into one display list. Each column
		// header goes into data; list-style columns are followed by their articles in data, while
		// other styles keep their articles in newList. Columns flagged ShowInHeadList=1 are also
		// collected separately.
		String url = "http://api.citynews.example/v2.0/Nav/" + nodeId
				+ "?OrderIndex=" + orderIndex + "&pageSize=10";
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					JSONObject object=jsonObject.getJSONObject("Data");
					// NodeList is required; if it is missing, getJSONArray throws and the listener
					// gets code -1.
					JSONArray array=object.getJSONArray("NodeList");
					int length=array.length();
					ArrayList<BaseBean> data=new ArrayList<>();
					ArrayList<ColumnListBean> topBeans=new ArrayList<>();
					for (int i=0;i<length;i++){
						JSONObject object1=array.getJSONObject(i);
						// Read from the raw JSON because only 1 counts; ColumnListBean itself is
						// filled by Gson on the next lines.
						int ShowInHeadList=JsonUtils.validIntIsNull(object1,"ShowInHeadList");
						int ShowType=JsonUtils.validIntIsNull(object1,"ShowType");/*0.列表样式 1.Banner 2.九宫格*/
						ColumnListBean columnListBean=gson.fromJson(array.getString(i),ColumnListBean.class);
						// Head columns are added to topBeans and also to data, so the same bean
						// appears in both lists.
						if(1==ShowInHeadList){
							topBeans.add(columnListBean);
						}
						data.add(columnListBean);
						// Every column needs a "List" array; a missing one throws and fails the
						// whole request, including columns already parsed.
						JSONArray array1=object1.getJSONArray("List");
						// Resolves to getNews(JSONArray), which skips unparseable entries. For
						// example, column A (ShowType 0, three articles) then B (ShowType 1, two
						// articles) gives data = [A, a1, a2, a3, B] and B.newList of size 2.
						if(ShowType==0){//0.列表样式
							ArrayList<NewsListBean> list= getNews(array1);
							if(list!=null && !list.isEmpty()){
								data.addAll(list);
							}
						}else{//1.Banner 2.九宫格
							// Non-list styles keep their articles inside the column bean, so
							// adapters must read newList instead of expecting rows in data.
							columnListBean.newList=getNews(object1.getJSONArray("List"));
						}
					}
					if(listener!=null){
						// targetList holds only head columns; data holds every column header plus
						// inline articles, typed as BaseBean.
						listener.onResult(0,null,topBeans,data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0,null,null);
				}
			}
			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null,null);
				}
			}
		});
	}

	/**
	 * 解析新闻列表，跳过解析失败的条目
	 */
	public ArrayList<NewsListBean> getNews(JSONArray array1){
		// Lenient parser used for arrays already in JSONArray form: each entry's "Data" becomes a
		// NewsListBean with its ArticleType copied over. There is no SubList recursion and no
		// counters. Only JSONException is caught per entry, so such an entry is skipped; any other
		// exception reaches the caller.
		ArrayList<NewsListBean> list=new ArrayList<>();
		for (int j=0;j<array1.length();j++){
			try {
				JSONObject jsonObject=array1.getJSONObject(j);
				// The bean is added before ArticleType is set; since it is the same object, the
				// list entry gets the type as well.
				NewsListBean newsBean=gson.fromJson(JsonUtils.validStringIsNullNoDecode(jsonObject,"Data"),NewsListBean.class);
				list.add(newsBean);
				newsBean.ArticleType=JsonUtils.validIntIsNull(jsonObject,"ArticleType");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取专题内容
	 * @param context
	 * @param bean
	 * @param listener
	 */
	public void obtainTopicNews(final Context context,final String bean,final OnHttpRequestListener<TopicInfoBean> listener) {
		// Loads a topic: summary fields and banner from "Data", then each entry of "Nodes" as a
		// TopicChildBean with its article list. The topic key is appended to the path without
		// encoding.
		String url = "http://api.citynews.example/v2.0/Article/Feature/"+ bean;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object = new JSONObject(result);
					JSONObject jsonObject = object.getJSONObject("Data");
					JSONArray jsonArray = jsonObject.getJSONArray("Nodes");
					int length = jsonArray.length();
					TopicInfoBean topicInfoBean=new TopicInfoBean();
					topicInfoBean.Summary=JsonUtils.validStringIsNull(jsonObject, "Summary");
					// Uses the overload that takes an extra int, passing 1.
					topicInfoBean.AddMask=JsonUtils.validIntIsNull(jsonObject, "AddMask",1);
					topicInfoBean.Banner=gson.fromJson(JsonUtils.validStringIsNull(jsonObject, "Banner"), BannerBean.class);
					topicInfoBean.GlobalID=JsonUtils.validStringIsNull(jsonObject, "GlobalID");
					topicInfoBean.Title=JsonUtils.validStringIsNull(jsonObject, "Title");
					topicInfoBean.Href=JsonUtils.validStringIsNull(jsonObject, "Href");
					topicInfoBean.Photo=JsonUtils.validStringIsNull(jsonObject, "Photo");
					ArrayList<TopicChildBean> topicChildBeans=new ArrayList<>();
					for (int i = 0; i < length; i++) {
						JSONObject object1 = jsonArray.getJSONObject(i);
						// Gson fills the node from its full JSON text first; List and NodeName are
						// then set explicitly, so those two always come from the manual parse. A
						// node without a "List" array throws and fails the whole topic.
						TopicChildBean bean1=gson.fromJson(jsonArray.getString(i),TopicChildBean.class);
						bean1.List=getNews(object1.getJSONArray("List"));
						bean1.NodeName=JsonUtils.validStringIsNull(object1, "NodeName");
						topicChildBeans.add(bean1);
					}
					topicInfoBean.Nodes=(topicChildBeans);
					if (listener != null) {
						listener.onResult(0, null, topicInfoBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}

	/**
	 * 获取关注的列表数据
	 * @param context
	 * @param listener
	 */
	public void obtainAttention(Context context,final OnHttpRequestListListener<PubLishBean> listener){
		// Reads MyApplication.userBean.uid while building the URL, so a user must be logged in
		// before this is called; unlike obtainPublishList, there is no "0" fallback.
		String url="http://api.citynews.example/v2.0/Favourite/MyFavourite" +"?uid="+MyApplication.userBean.uid;
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					// A missing "Data" array gives an empty list with code 0, the same as
					// obtainPublishList.
					JSONArray jsonArray=jsonObject.optJSONArray("Data");
					ArrayList<PubLishBean> arrayList=new ArrayList<>();
					if(jsonArray!=null){
						for (int i=0;i<jsonArray.length();i++){
							JSONObject object=jsonArray.optJSONObject(i);
							PubLishBean pubLishBean=new PubLishBean();
							pubLishBean.PublisherId= JsonUtils.validStringIsNull(object,"PublisherId");
							pubLishBean.Title=JsonUtils.validStringIsNull(object,"Title");
							pubLishBean.Photo=JsonUtils.validStringIsNull(object,"Photo");
							pubLishBean.CategoryId=JsonUtils.validStringIsNull(object,"CategoryId");
							pubLishBean.Summary=JsonUtils.validStringIsNull(object,"Summary");
							arrayList.add(pubLishBean);
						}
					}
					if(listener!=null){
						listener.onResult(0,null,arrayList);
					}
				}catch (Exception e){
					e.printStackTrace();
					onFailure(0,null,null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}
		});
	}

	/**
	 * 获取分类下的全部数据
	 * @param context
	 * @param listener
	 */
	public void obtainSubList(Context context,final OnHttpRequestListListener<PublishChannelBean> listener){
		// Loads publisher channels, each with a CategoryId, a Title and its publishers in
		// ItemLists, all flattened into beans by hand.
		String url="http://api.citynews.example/v2.0/Publisher/Channels";
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					JSONArray dataArray=jsonObject.optJSONArray("Data");
					ArrayList<PublishChannelBean> arrayList=new ArrayList<>();
					if(dataArray!=null){
						for (int i=0;i<dataArray.length();i++){
							PublishChannelBean publishChannelBean=new PublishChannelBean();
							JSONObject object=dataArray.optJSONObject(i);
							publishChannelBean.CategoryId=JsonUtils.validStringIsNull(object,"CategoryId");
							publishChannelBean.Title=JsonUtils.validStringIsNull(object,"Title");
							// A channel without an "ItemLists" array keeps ItemLists unset instead
							// of an empty list, so consumers must null-check it.
							JSONArray jsonArray=object.optJSONArray("ItemLists");
							if(jsonArray!=null){
								publishChannelBean.ItemLists=new ArrayList<>();
								for (int j=0;j<jsonArray.length();j++){
									JSONObject object1=jsonArray.optJSONObject(j);
									PubLishBean pubLishBean=new PubLishBean();
									pubLishBean.PublisherId=JsonUtils.validStringIsNull(object1,"PublisherId");
									pubLishBean.Title=JsonUtils.validStringIsNull(object1,"Title");
									pubLishBean.Photo=JsonUtils.validStringIsNull(object1,"Photo");
									pubLishBean.CategoryId=JsonUtils.validStringIsNull(object1,"CategoryId");
									pubLishBean.Summary=JsonUtils.validStringIsNull(object1,"Summary");
									publishChannelBean.ItemLists.add(pubLishBean);
								}
							}
							arrayList.add(publishChannelBean);
						}
					}
					if(listener!=null){
						listener.onResult(0,null,arrayList);
					}
				}catch (Exception e){
					e.printStackTrace();
					onFailure(0,null,null);
				}

			}
			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}
		});
	}

	//专题底部的数据
	public void obtainTopicNodeNews(Context context,String ids,String NodeName,int OrderIndex,final OnHttpRequestListener<NavChildBean> listener) {
		// Loads one page of a topic node's articles: the node name is URL-encoded, ids is inserted
		// as is, and the page size is 10. Only notification, List and HeadPics are filled.
		String url = "http://api.citynews.example/v2.0/Article/Feature/" +ids+"/Node/"+ JsonUtils.encode(NodeName)+"/Articles"+"?OrderIndex=" + OrderIndex + "&pageSize=" + 10;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					JSONObject object=jsonObject.getJSONObject("Data");
					NavChildBean navChildBean=new NavChildBean();
					String notifactionS = JsonUtils.validStringIsNull(object, "Notifaction");
					if(JsonUtils.checkStringIsNull(notifactionS)){
						JSONObject jsonObject2=new JSONObject(notifactionS);
						NewsListBean newsListBean=gson.fromJson(JsonUtils.validStringIsNullNoDecode(jsonObject2,"Data"), NewsListBean.class);
						newsListBean.ArticleType=JsonUtils.validIntIsNull(jsonObject2,"ArticleType");
						navChildBean.notifaction=newsListBean;
					}
					String newsListS=JsonUtils.validString(object,"List");
					navChildBean.newsList=getNews(newsListS);
					String headPicsS=JsonUtils.validString(object,"HeadPics");
					navChildBean.HeadPics=getNews(headPicsS);
					if (listener != null) {
						listener.onResult(0, null, navChildBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}
	//输入框的热词
	public void obtainTopSearch(Context context,final OnHttpRequestListener<TopSearchBean> listener){
		// Loads the search box's hot words; the reply's "Data" must be an array of strings, each
		// kept as a title.
		String url="http://api.citynews.example/v2.0/TopSearch";
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object=new JSONObject(result);
					JSONArray array=object.getJSONArray("Data");
					int length=array.length();
					TopSearchBean topSearchBean=new TopSearchBean();
					ArrayList<TopSearchItemBean> arrayList=new ArrayList<>();
					for (int i=0;i<length;i++){
						// Entries rejected by checkStringIsNull are dropped, so the list may hold
						// fewer titles than the array.
						if(JsonUtils.checkStringIsNull(array.getString(i))){
							TopSearchItemBean topSearchItemBean=new TopSearchItemBean();
							topSearchItemBean.title=(array.getString(i));
							arrayList.add(topSearchItemBean);
						}
					}
					topSearchBean.list=(arrayList);
					if(listener!=null){
						listener.onResult(0,null,topSearchBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}
			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}
		});
	}
	//获取公众号搜索
	public void obtainPulishSearch(Context context,String keywords,final OnHttpRequestListListener<PubLishBean> listener){
		// Keywords are URL-encoded into the query. Unlike obtainPublishList, a missing "Data"
		// array throws at getJSONArray and ends in code -1 rather than an empty list.
		String url="http://api.citynews.example/v2.0/Publisher/Search?keywords="+ JsonUtils.encode(keywords);
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object=new JSONObject(result);
					JSONArray dataArray=object.getJSONArray("Data");
					ArrayList<PubLishBean> arrayList=new ArrayList<>();
					if(dataArray!=null){
						int length=dataArray.length();
						for (int i=0;i<length;i++){
							PubLishBean pubLishBean=new PubLishBean();
							JSONObject object1=dataArray.optJSONObject(i);
							pubLishBean.PublisherId=JsonUtils.validStringIsNull(object1,"PublisherId");
							pubLishBean.Title=JsonUtils.validStringIsNull(object1,"Title");
							pubLishBean.Photo=JsonUtils.validStringIsNull(object1,"Photo");
							pubLishBean.CategoryId=JsonUtils.validStringIsNull(object1,"CategoryId");
							pubLishBean.Summary=JsonUtils.validStringIsNull(object1,"Summary");
							arrayList.add(pubLishBean);
						}
					}
					if(listener!=null){
						listener.onResult(0,null,arrayList);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}
		});
	}


	//获取主题颜色
	public void getThemeStyle(Context context,final OnHttpRequestListener<ThemeStyleBean> listener){
		// Fetches the theme file from Const.ThemeStyle through httpThemeGet rather than httpGet.
		// The JSON is read at top level, with no "Data" wrapper.
		String url=Const.ThemeStyle +"theme.json";
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpThemeGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object=new JSONObject(result);
					ThemeStyleBean themeStyleBean=new ThemeStyleBean();
					themeStyleBean.header= JsonUtils.validString(object,"header");
					themeStyleBean.bottom= JsonUtils.validString(object,"bottom");
					// Both color arrays are required; if either is missing, the whole theme fails
					// with code -1 and no partial bean reaches the listener.
					JSONArray jsonArray=object.getJSONArray("selectArray");
					JSONArray jsonArray2=object.getJSONArray("unselectArray");
					themeStyleBean.selectArray=new ArrayList<>();
					for (int i=0;i<jsonArray.length();i++){
						themeStyleBean.selectArray.add(jsonArray.getString(i));
					}
					themeStyleBean.unselectArray=new ArrayList<>();
					for (int j=0;j<jsonArray2.length();j++){
						themeStyleBean.unselectArray.add(jsonArray2.getString(j));
					}
					themeStyleBean.selectScale=JsonUtils.validString(object,"selectScale");
					themeStyleBean.textColor=JsonUtils.validString(object,"textColor");
					themeStyleBean.sTextColor=JsonUtils.validString(object,"sTextColor");
					themeStyleBean.add=JsonUtils.validString(object,"add");
					themeStyleBean.topLogo=JsonUtils.validString(object,"topLogo");
					themeStyleBean.sLineColor=JsonUtils.validString(object,"sLineColor");
					if(listener!=null){
						listener.onResult(0,null,themeStyleBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null){
					listener.onResult(-1,null,null);
				}
			}
		});
	}
	/**
	 * Callback for the navigation loaders: on code 0, targetList holds the channels and list holds
	 * one summary string per channel in the same order; on -1, every argument after the code is
	 * null.
	 */
	public interface OnNavsListener<T>{
		void onResult(int code, String failureReason, ArrayList<T> targetList, List<String> list);
	}
	/**
	 * Callback for ObtainNodeContent: targetList holds only head-list columns, and data holds
	 * every column plus inline list-style articles in display order.
	 */
	public interface OnSecondColumnListener {
		void onResult(int code, String failureReason, ArrayList<ColumnListBean> targetList,ArrayList<BaseBean> data);
	}
	/**
	 * Searches articles by URL-encoded keywords, 10 per page from OrderIndex; only newsList is
	 * filled and may be null when nothing is returned.
	 */
	public void obtainSearchDetail(Context context,String keywords,int OrderIndex,
									final OnHttpRequestListener<NavChildBean> listener) {
		String url = "http://api.citynews.example/v2.0/Search/" + JsonUtils.encode(keywords) + "?OrderIndex=" + OrderIndex + "&pageSize=" + 10;
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object = new JSONObject(result);
					JSONObject object2 = object.getJSONObject("Data");
					NavChildBean navChildBean = new NavChildBean();
					navChildBean.newsList = getNews(JsonUtils.validString(object2, "List"));
					if (listener != null) {
						listener.onResult(0, null, navChildBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null, null);
				}
			}

			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}

	public void obtainColNews(final Context context,int orderIndex,int pageSize,final OnHttpRequestListener<NavChildBean> listener){
		// Requires a logged-in user because userBean.uid is read while the URL is built; the
		// caller chooses both the page start and the page size.
		String url="http://api.citynews.example/v2.0/Favourite"+"?uid="+MyApplication.userBean.uid+"&OrderIndex="+orderIndex+"&pageSize="+pageSize;
		HttpRequestUtil httpRequestUtil=new HttpRequestUtil(context);
		httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					JSONObject object=new JSONObject(result);
					JSONObject s=object.getJSONObject("Data");
					NavChildBean navChildBean=new NavChildBean();
					String listS=JsonUtils.validString(s,"List");
					navChildBean.newsList=getNews(listS);
					if(listener!=null){
						listener.onResult(0,null,navChildBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike every other request here, a parse error reports the app's
					// request_error string as the reason, while a transport failure still gives a
					// null reason.
					if(listener!=null){
						listener.onResult(-1, context.getString(R.string.request_error),null);
					}
				}
			}
			@Override
			public void onFailure(int code, String result, Throwable exception) {
				if(listener!=null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}

	/**
	 * Returns the one shared instance from the holder class; HomBiz keeps its state in statics, so
	 * this instance and any created with new behave the same.
	 */
	public static HomBiz getInstance(){
		return HomBizIntence.homBiz;
	}
	/**
	 * Holder idiom: the JVM creates homBiz only when this class is first touched, and class
	 * initialization makes that creation happen once across threads.
	 */
	public static final class HomBizIntence{
		public static final HomBiz homBiz=new HomBiz();
	}


}
