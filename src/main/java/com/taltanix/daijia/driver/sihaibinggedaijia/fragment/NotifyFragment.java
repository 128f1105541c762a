/*
 * Lists notices fetched page by page from the queryNotice API. The page counter lives on
 * MainActivity as currentPage. onResume and pull-to-refresh reset it to 0 and load-more increments
 * it. loadNotices reads it both to build the request and, when the reply arrives, to decide
 * between replacing and appending. Each notice returned is saved locally before it is shown, and a
 * NEW_NOTICE_NUMBER broadcast follows. Tapping a row opens NoticeDialogActivity with that notice's
 * id, link and content.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.NoticeInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.CommonResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.NoticePageResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.MainActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.NoticeDialogActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.XListView;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 公告：从服务器按页取公告，存入本地已读状态后列出，翻到底部加载下一页，点开查看
 */
public class NotifyFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * Sent as the limit parameter. A reply with exactly this many notices is also taken to mean
     * another page may exist.
     */
    private static final int LIMIT = 10;
    private XListView listView;
    private NoticeAdapter adapter;
    /**
     * Built once per created view and bound to the activity's context.
     */
    private HttpAsyncExecutor asyncExecutor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notify_fragment, container, false);
        listView = (XListView) view.findViewById(R.id.notify_list);
        listView.setEmptyView(view.findViewById(R.id.notify_empty));
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        asyncExecutor = HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the list start again from page 0 every time the fragment becomes visible.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        ((MainActivity) getActivity()).currentPage = 0;
        loadNotices();
    }

    @Override
    public void onLoadMore() {
        ((MainActivity) getActivity()).currentPage++;
        loadNotices();
    }

    private void loadNotices() {
        // The token is computed from the map as it stands, so it is put last, after every other
        // parameter.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("driverId", String.valueOf(DriverApp.getInstance().getDriverId()));
        paramMap.put("page", String.valueOf(((MainActivity) getActivity()).currentPage));
        paramMap.put("limit", String.valueOf(LIMIT));
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV3("queryNotice"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        asyncExecutor.execute(request, new HttpModelHandler<CommonResult>() {
            @Override
            protected void onSuccess(CommonResult result, Response res) {
                // Called before the checks so the refresh header resets even when the reply is
                // rejected.
                listView.stopRefresh();
                // Stops on a null result, a non-zero code, missing or JSON-null data, or a
                // detached fragment. getActivity is checked because the reply can arrive after the
                // fragment has left its activity.
                if (result == null || result.code != 0 || result.data == null || result.data.isJsonNull()
                        || getActivity() == null) {
                    return;
                }
                NoticePageResult page = GsonProvider.getInstance().fromJson(result.data, NoticePageResult.class);
                if (page.content == null) {
                    return;
                }
                //保存后带上本地的已读状态
                for (NoticeInfo notice : page.content) {
                    // Every notice of the page is written before it is displayed.
                    notice.saveOrUpdate();
                }
                //第一页替换列表，之后的页接在后面；不满一页时没有下一页
                if (((MainActivity) getActivity()).currentPage == 0) {
                    adapter.notices.clear();
                }
                adapter.notices.addAll(page.content);
                adapter.notifyDataSetChanged();
                listView.setPullLoadEnable(page.content.size() == LIMIT);
                getActivity().sendBroadcast(new Intent(MainActivity.NEW_NOTICE_NUMBER));
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                listView.stopRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Resolves the position through the list view's own adapter, which accounts for any header
        // rows before the data.
        NoticeInfo notice = (NoticeInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), NoticeDialogActivity.class);
        intent.putExtra("notice", notice.id);
        intent.putExtra("link", notice.link);
        intent.putExtra("content", notice.content);
        startActivity(intent);
    }

    /**
     * The load callback mutates notices directly, so notifyDataSetChanged must follow any change.
     */
    class NoticeAdapter extends BaseAdapter {
        List<NoticeInfo> notices = new ArrayList<NoticeInfo>();

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.notify_item, parent, false);
            }
            // Unread notices get a "[未读] " prefix, so an unread title 停运通知 shows as [未读] 停运通知.
            NoticeInfo notice = notices.get(position);
            ((TextView) convertView.findViewById(R.id.notify_item_title)).setText(
                    (notice.hasRead ? "" : "[未读] ") + notice.title);
            ((TextView) convertView.findViewById(R.id.notify_item_content)).setText(notice.content);
            return convertView;
        }
    }
}
