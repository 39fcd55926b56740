/*
 * Shows a paged list from a server interface in a PullToRefreshListView and caches the first page
 * under the interface name. loadListData records the interface name and item class, shows any
 * cached first page at once, then starts a pull-to-refresh. onRefresh and onLoadMore both rebuild
 * parameters through setRequestParams and send them through requestData. The response reaches
 * operateData through m_CallBack, and showInfomationList puts the parsed items into
 * m_BaseSimpleAdapter. Subclasses must assign the list view, adapter and cache helper before
 * calling loadListData.
 */
package com.mimedor.elegantlife.fragment;

import com.android.components.CacheHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseSimpleAdapter;
import com.android.widget.PullToRefreshListView;
import com.mimedor.elegantlife.models.ListDataModels;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class BaseListFragment<T> extends BaseFragment implements PullToRefreshListView.IPullToRefreshListViewListener
{
  protected BaseSimpleAdapter<T> m_BaseSimpleAdapter = null;
  protected PullToRefreshListView m_PullToRefreshListView = null;
  /**
   * Request parameters sent with every request; this class never assigns them, so a subclass fills
   * them, normally in setRequestParams.
   */
  protected Map<String, String> m_Map;
  protected CacheHelper m_CacheHelper;

  /**
   * Serves both as the request interface name and as the cache key; it stays null until
   * loadListData runs.
   */
  private  String m_InterfaceName;
  private  Class<T> m_Class;
  private List<T> m_List = null;

  /**
   * Parses one page of results. Only page 1 refreshes the cache, and an empty first page also clears
   * the adapter. An unreadable response leaves the cache untouched and shows the fail view.
   */
  private void operateData(String p_DataResult)
  {
    ListDataModels m_DataResult = JsonHelper.json2Entity(ListDataModels.class,p_DataResult);
    if(m_DataResult!=null)
    {
      int m_TotalCount = m_DataResult.getTotalCount();
      if(m_TotalCount > 0 && m_DataResult.getDataResult()!=null)
      {
        // The page is cached before the item list is parsed, so a first page whose list fails to
        // parse is still stored.
        if(m_PullToRefreshListView.pageIndex == 1)
        {
          m_CacheHelper.remove(m_InterfaceName);
          m_CacheHelper.put(m_InterfaceName,p_DataResult);
        }
        try
        {
          m_List =  JsonHelper.json2List(m_Class,m_DataResult.getDataResult());
          showInfomationList(m_List,m_TotalCount);
        } catch (IOException e)
        {
          // On a parse failure only the stack trace is printed and nothing reaches the adapter.
          e.printStackTrace();
        }
      }
      else
      {
        // An empty first page (count 0 or no data) is still cached. The next cached display then shows
        // an empty list rather than older items.
        if(m_PullToRefreshListView.pageIndex == 1)
        {
          m_CacheHelper.remove(m_InterfaceName);
          m_CacheHelper.put(m_InterfaceName,p_DataResult);
          m_BaseSimpleAdapter.clear();
        }
        showInfomationList(null,0);
        m_PullToRefreshListView.stopRefresh();
        m_PullToRefreshListView.stopLoadMore();
      }
    }
    else
    {
        m_PullToRefreshListView.stopRefresh();
        m_PullToRefreshListView.stopLoadMore();
        m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
    }
  }

  /**
  * 功        能： //显示列表数据
  * 返回值： void
  **/
  protected void showInfomationList(List<T> p_List,int p_TotalCount)
  {
    // On page 1 the adapter is cleared before adding, so a refresh replaces rows and later pages
    // append; an empty or null list leaves the adapter unchanged.
    m_PullToRefreshListView.setListViewState(m_PullToRefreshListView,p_TotalCount);
    if(p_List!=null && p_List.size() >0)
    {
      if (m_PullToRefreshListView.pageIndex == 1) {m_BaseSimpleAdapter.clear();}
      m_BaseSimpleAdapter.addListItem(p_List);
    }
   }

  /**
   * 功        能： //加载列表数据
   * 返回值： void
   **/
  protected void loadListData(String p_InterfaceName,Class<T> p_Class)
  {
    setRequestParams();
    m_InterfaceName = p_InterfaceName;
    m_Class = p_Class;
    // Only the first page reads the cache and starts a refresh; for other pages this call just
    // records the name and class.
    if(m_PullToRefreshListView.pageIndex == 1)
    {
      String m_JSONObject = m_CacheHelper.getAsString(m_InterfaceName);
      // The cached copy fills the list at once; when fresh page-1 data arrives, showInfomationList
      // clears these rows first.
      if(m_JSONObject != null && !m_JSONObject.equals(""))
      {
        operateData(m_JSONObject);
      }
       m_PullToRefreshListView.autoRefresh();
    }
  }

   /**
   * 功        能： //设置传递参数集合
   * 返回值： void
   **/
  protected void setRequestParams()
  {

  }

  protected  HttpCallBack m_CallBack = new HttpCallBack()
  {
    @Override
    public void onSuccess(RequestDataBaseAnalysis p_RequestData)
    {
      operateData(p_RequestData.getJsonResultStr());
    }

    @Override
    public void onFailure(String p_ErrorMsg)
    {
      // Only the fail view is shown here and the error message is not used.
      m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
    }
  };

  private boolean requestData()
  {
    // True means a request was sent, not that it succeeded; neither caller here reads the result.
    boolean m_RequestResult = false;
    if(NetHelper.isNetworkConnected())
     {
       RequestHelper.getInstance(getActivity()).requestServiceData(m_InterfaceName,m_Map,m_CallBack);
       m_RequestResult = true;
    }
    else
     {
       ToastHelper.showNetErrorToast();
       m_PullToRefreshListView.showFailEmptyView(m_PullToRefreshListView);
    }
    return m_RequestResult;
  }

  @Override
  public void onRefresh()
  {
    setRequestParams();
    requestData();
  }

  @Override
  public void onLoadMore()
  {
    setRequestParams();
    requestData();
  }
}
