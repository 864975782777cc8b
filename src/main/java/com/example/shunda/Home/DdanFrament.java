/*
 * Shows the signed-in member's orders in a paged, pull-to-refresh ZcqListView, and lets rows open
 * a chat or change server-side state. Pull-to-refresh and load-more callbacks go through refresh()
 * and loadMore(). Each waits 1.5 s on mHandler and then calls orderlist(), whose response callback
 * fills lsHeadNews, stores the returned page, and either builds a new DdanAdater or hands it the
 * grown list. isLoadMore and page are shared between these steps: they decide which page is
 * requested and whether the adapter is rebuilt or updated. The attention calls reached through
 * onRefresh reload page one directly, while updateorderflag restarts the list's own refresh. Each
 * request expects a JSON array whose first object carries response and msg.
 */
package com.example.shunda.Home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.shunda.Home.Adater.DdanAdater;
import com.example.shunda.MyApplication;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.ZcqList.SimpleFooter;
import com.example.shunda.Tool.ZcqList.SimpleHeader;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.chat.ChatActivity;
import com.example.shunda.entity.OrderModle;
import com.example.shunda.entity.OrderPageModle;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list state for one order screen and is passed to every DdanAdater it creates;
 * onRefresh is the RefreshListener entry point that routes attention changes back here.
 */
public class DdanFrament extends Fragment implements RefreshListener {
    View view;
    /**
     * Name of the private SharedPreferences file that the member id is read from before each
     * request.
     */
    public static final String SETTING_INFOS = "SETTING_Infos";
    public static final String MENBERID = "MENBERID";
    /**
     * Runs the delayed 1500 ms Runnables for refresh() and loadMore() on the thread that created
     * this fragment.
     */
    private Handler mHandler = new Handler();
    private ZcqListView listview;
    /**
     * Taken from msg.refreshtime on each successful load, or 0 when that key is absent.
     */
    private long refreshtime;
    DdanAdater fujian;
    /**
     * Rows from every page loaded since the last page-one request, in server order; click
     * positions index straight into this list.
     */
    private List<OrderModle> lsHeadNews = new ArrayList<OrderModle>();
    /**
     * Rows of the most recent response only; a page-one load builds its new adapter from this
     * list.
     */
    List<OrderModle> tmpList;
    private long typeId;
    SharedPreferences settings;
    /**
     * True only between loadMore() firing and the next page-one request; orderlist reads it both
     * to pick the page to send and, in the callback, to update rather than rebuild the adapter.
     */
    private boolean isLoadMore;
    /**
     * Last page descriptor parsed from the server; null until the first successful orderlist
     * response, and loadMore() reads and increments its currentPage.
     */
    private OrderPageModle page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.ddan, container, false);
        // settings must exist before initEvent(), because initEvent starts the first load and
        // every request reads MENBERID from it.
        settings = getActivity().getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
        listview = (ZcqListView) view.findViewById(R.id.ddan_list);
        initEvent();
        listview.setOnItemClickListener(new ZcqListView.OnItemClickListener() {


            @Override
            public void onItemClick(ZcqListView parent, View view, int position,
                                    long id) {
                // Ignores taps before any rows have arrived, so the get(position) calls below have
                // data to index.
                if (lsHeadNews.size() == 0) return;
                String userName = MyApplication.getInstance().getUserName();
                // Works because the adapter shows either tmpList, whose rows lsHeadNews holds in
                // the same order after a page-one load, or lsHeadNews itself after load-more.
                if (userName.equals(lsHeadNews.get(position).getAhuanxinusername())) {
                    Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userId", lsHeadNews.get(position).getAhuanxinusername());
                    intent.putExtra("username", lsHeadNews.get(position).getAusername());
                    intent.putExtra("ordermsgid", "0");
                    startActivity(intent);
                }
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Posts ordermsgid with orderflag fixed at -1. On a success response it shows the server msg
     * and calls listview.refresh(), so the list reloads through the normal delayed refresh path.
     * Otherwise it only shows msg. Only status 200 is handled; any other code reaching onSuccess
     * shows nothing.
     */
    public void updateorderflag(String ordermsgid) {
        String menberid = settings.getString(MENBERID, "");
        String url = "http://203.0.113.10/Shunda/api/blog.do?method=updateorderflag";
        RequestParams params = new RequestParams();
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());

        params.put("ordermsgid", ordermsgid);
        params.put("orderflag", "-1");
        client.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (getActivity() == null) return;// 已离开页面
                if (statusCode == 200) {
                    // 加载数据
                    if (responseBody != null) {
                        try {
                            JSONArray array = new JSONArray(new String(
                                    responseBody));
                            // Only the first array element is read; for example
                            // [{"response":"success","msg":"..."}] here treats msg as display
                            // text.
                            JSONObject json = array.getJSONObject(0);
                            System.out.println("jsondan" + json.toString());
                            if ("success".equals(json.optString("response"))) {

                                Toast.makeText(getActivity(),
                                        json.optString("msg"), Toast.LENGTH_SHORT)
                                        .show();
                                listview.refresh();
                            } else {
                                Toast.makeText(getActivity(),
                                        json.optString("msg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "服务器解析错误!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请求失败,请稍候再试!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (getActivity() == null) return;// 已离开页面
                Toast.makeText(getActivity(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }

    /**
     * flag 1 means a load-more request and any other value means a page-one refresh. It only
     * selects which ZcqListView completion call is made; the page to ask for comes from
     * isLoadMore.
     */
    private void orderlist(final int flag, final int posttion) {
        RequestParams params = new RequestParams();
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        String url = "http://203.0.113.10/Shunda/api/blog.do?method=orderlist";
        String menberid = settings.getString(MENBERID, "");
        // On load-more, page.getCurrentPage() has already been advanced by loadMore(), so this
        // sends the next page number.
        if (isLoadMore) {
            params.put("memberid", menberid);
            params.put("currentPage", page.getCurrentPage());
        } else {
            lsHeadNews = new ArrayList<OrderModle>();// 不清空: 加载更多后列表显示的就是这份
            params.put("memberid", menberid);
            params.put("currentPage", 1);
        }
        client.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (getActivity() == null) return;// 已离开页面
                if (statusCode == 200) {
                    // 加载数据
                    if (responseBody != null) {
                        try {
                            JSONArray array = new JSONArray(new String(
                                    responseBody));
                            JSONObject json = array.getJSONObject(0);
                            System.out.println("Order" + json.toString());
                            if ("success".equals(json.optString("response"))) {
                                // Here msg must be a JSON object: getJSONObject throws
                                // JSONException otherwise, sending control to the catch, which
                                // ends the spinner. Gson then parses the same text again into the
                                // page model.
                                JSONObject msg = json.getJSONObject("msg");
                                Gson gson = new Gson();
                                page = gson.fromJson(json.optString("msg"), OrderPageModle.class);
                                tmpList = page.getList();
                                refreshtime = msg.optLong("refreshtime", 0);
                                // Appending keeps earlier pages. On a page-one load lsHeadNews was
                                // just replaced with an empty list before the request, so it ends
                                // up holding only these rows.
                                lsHeadNews.addAll(tmpList);

                                if (flag == 1) {
                                    listview.setLoadMoreSuccess();
                                } else {
                                    listview.setRefreshSuccess("加载成功"); // 通知加载成功
                                    // Example: totalPages 3 and currentPage 1 start load-more at
                                    // once. After page 3 arrives, 3 > 3 is false, and loadMore()
                                    // stops the footer instead.
                                    if (page.getTotalPages() > page.getCurrentPage()) {
                                        listview.startLoadMore();
                                    }
                                }
                                // Load-more hands the adapter the whole accumulated list. A
                                // page-one load replaces the adapter with a new one over this
                                // response's rows.
                                if (isLoadMore) {
                                    fujian.setData(lsHeadNews);
                                } else {
                                    fujian = new DdanAdater(getActivity(),
                                            tmpList, DdanFrament.this);
                                    listview.setAdapter(fujian);
                                    isLoadMore = false;
                                }

                            } else {
                                // A non-success response still ends the matching spinner, so the
                                // header or footer does not stay busy.
                                if (flag == 1) {
                                    listview.stopLoadMore();
                                } else {
                                    listview.setRefreshFail("加载失败"); // 通知加载失败
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "服务器解析错误!",
                                    Toast.LENGTH_SHORT).show();
                            if (flag == 1) {
                                listview.stopLoadMore();
                            } else {
                                listview.setRefreshFail("加载失败"); // 通知加载失败
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "请求失败,请稍候再试!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (getActivity() == null) return;// 已离开页面
                Toast.makeText(getActivity(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
                        .show();
                // Network failure ends the same spinner that the request's flag started, after the
                // error toast.
                if (flag == 1) {
                    listview.stopLoadMore();
                } else {
                    listview.setRefreshFail("加载失败"); // 通知加载失败
                }
            }
        });
    }

    private void initEvent() {

        float density = getResources().getDisplayMetrics().density;
        // Converts 1 dp to pixels with truncation; density 3.0 gives 3 px, and density 0.75 gives
        // 0 px.
        listview.setFirstTopOffset((int) (1 * density));
        SimpleHeader header = new SimpleHeader(getActivity());
        // Colours are ARGB with 0xff alpha, so header text and circle are fully opaque.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listview.setHeadable(header);

        // 自己定义脚部
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff33bbee);
        listview.setFootable(footer);

        listview.setItemAnimForTopIn(R.anim.topitem_in);
        listview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // Every pull-to-refresh goes through refresh(), so it shares the 1500 ms delay and the
        // isLoadMore reset.
        listview.setOnRefreshStartListener(new ZcqListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        listview.setOnLoadMoreStartListener(new ZcqListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // Called only after both start listeners are set, so whatever start callback this raises
        // already has a handler.
        listview.refresh();
    }

    /**
     * Expects page to have been set by an earlier successful load. With more pages left, it
     * advances currentPage inside the delayed Runnable and requests it with flag 1. Otherwise it
     * stops the footer at once, with no delay.
     */
    private void loadMore() {
        if (page.getTotalPages() > page.getCurrentPage()) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    isLoadMore = true;
                    page.setCurrentPage(page.getCurrentPage() + 1);
                    orderlist(1, 1);
                }
            }, 1500);
        } else {
            listview.stopLoadMore();
        }
    }

    /**
     * Clears isLoadMore before orderlist runs, so the request asks for page 1 and lsHeadNews is
     * replaced rather than appended to.
     */
    private void refresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                typeId = 0;
                isLoadMore = false;
                orderlist(0, 1);
            }
        }, 1500);
    }

    /**
     * Posts the stored member id as mymemberid and the argument as attentionmemberid. On success
     * it shows msg and reloads page one directly with flag 0, skipping the 1500 ms delay, so the
     * header receives setRefreshSuccess or setRefreshFail.
     */
    protected void attentionmember(String mymnebid) {
        String menberid = settings.getString(MENBERID, "");
        String url = "http://203.0.113.10/Shunda/api/member.do?method=attentionmember";
        RequestParams params = new RequestParams();
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());

        params.put("mymemberid", menberid);
        params.put("attentionmemberid", mymnebid);

        client.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (getActivity() == null) return;// 已离开页面
                if (statusCode == 200) {
                    // 加载数据
                    if (responseBody != null) {
                        try {
                            JSONArray array = new JSONArray(new String(
                                    responseBody));
                            JSONObject json = array.getJSONObject(0);
                            System.out.println("json" + json.toString());
                            if ("success".equals(json.optString("response"))) {
                                Toast.makeText(getActivity(),
                                        json.optString("msg"), Toast.LENGTH_SHORT)
                                        .show();
                                // isLoadMore must be cleared first, or orderlist would request
                                // page.getCurrentPage() and append to the old rows.
                                isLoadMore = false;
                                orderlist(0, 1);
                            } else {
                                Toast.makeText(getActivity(),
                                        json.optString("msg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "服务器解析错误!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请求失败,请稍候再试!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (getActivity() == null) return;// 已离开页面
                Toast.makeText(getActivity(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Same parameters and response handling as attentionmember, but sent to the
     * cancelattentionmember method. A success likewise reloads page one at once.
     */
    private void cancelattentionmember(String mymnebid) {
        String menberid = settings.getString(MENBERID, "");
        String url = "http://203.0.113.10/Shunda/api/member.do?method=cancelattentionmember";
        RequestParams params = new RequestParams();
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        params.put("mymemberid", menberid);
        params.put("attentionmemberid", mymnebid);
        client.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (getActivity() == null) return;// 已离开页面
                if (statusCode == 200) {
                    // 加载数据
                    if (responseBody != null) {
                        try {
                            JSONArray array = new JSONArray(new String(
                                    responseBody));
                            JSONObject json = array.getJSONObject(0);
                            System.out.println("json" + json.toString());
                            if ("success".equals(json.optString("response"))) {
                                Toast.makeText(getActivity(),
                                        json.optString("msg"), Toast.LENGTH_SHORT)
                                        .show();
                                isLoadMore = false;
                                orderlist(0, 1);
                            } else {
                                Toast.makeText(getActivity(),
                                        json.optString("msg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "服务器解析错误!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请求失败,请稍候再试!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (getActivity() == null) return;// 已离开页面
                Toast.makeText(getActivity(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * attentionflag "0" sends the attention request; any other value cancels it. attentionflag
     * must be non-null, since equals is called on it.
     */
    @Override
    public void onRefresh(String id, String attentionflag) {
        if (attentionflag.equals("0")) {
            attentionmember(id);
        } else {
            cancelattentionmember(id);
        }
    }

}
