/*
 * Fetches the list of areas from the service, shows them in a grid, and when the user taps one,
 * stores its name and ID in preferences, returns the name to the caller under RESULTNAME with
 * result code 100, and closes. onCreate builds the views before dataInit starts the request,
 * because the callback writes into the grid that viewInit looks up and the list that dataInit
 * creates. The current-city label is refreshed from preferences on each resume.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.components.HttpCallBack;
import com.android.components.Prefs;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.widget.BaseActivity;
import com.android.widget.CityAdapter;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.models.CityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    /**
     * Extra key under which onItemClick returns the chosen city name to the launching activity.
     */
    public  static String RESULTNAME="resultname";
    private TextView tv_current_city;        //当前城市
    private GridView city_choose_gridview;  //城市列表
    private CityAdapter cityAdapter;
    /**
     * Filled only by the request callback; its order matches the grid positions, so onItemClick
     * can index it by the tapped position.
     */
    private List<CityModel> cityList ;

    @Override  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_city_choose);
        viewInit();
        dataInit();
    }
    /**  * 初始化控件  */

     private void viewInit() {
         tv_current_city=(TextView) findViewById(R.id.tv_current_city);
         city_choose_gridview = (GridView) findViewById(R.id.city_choose_gridview);
         city_choose_gridview.setOnItemClickListener(this);
         findViewById(R.id.iv_back).setOnClickListener(this);
    }


    /**  * 初始化数据  */
    private void dataInit() {

        cityList=new ArrayList<CityModel>();
        // The progress dialog opened here is closed on failure and on success, including after a
        // JSON parse error.
        showDialog();
        RequestHelper.getInstance(this).requestServiceData("ISystemBaseDataApi.GetCurrentAreaList",null,m_CallBack);

    }

    private HttpCallBack m_CallBack = new HttpCallBack() {
        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData)
        {


            try {
                JSONArray array=new JSONArray(p_RequestData.getJsonResultStr());
                // An empty array shows a toast and leaves the grid without an adapter.
                if (array.length()!=0){
                    for (int i=0;i<array.length();i++){

                        JSONObject jsonObject=array.optJSONObject(i);
                        CityModel cityModel=new CityModel();
                        // optInt and optString fall back to 0 and an empty string when a field is
                        // missing, so a malformed entry still yields a city.
                        cityModel.setNumber(jsonObject.optInt("ID"));
                        cityModel.setName(jsonObject.optString("AreaName"));
                        cityList.add(cityModel);
                    }
                    cityAdapter = new CityAdapter(getApplicationContext(), cityList);
                    city_choose_gridview.setAdapter(cityAdapter);
                }else {
                    Toast.makeText(getApplicationContext(),"城市列表为空",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dismissDialog();
        }

        @Override
        public void onFailure(String p_ErrorMsg){
            dismissDialog();
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
        // Result code 100 is what the caller receives together with the name.
        tv_current_city.setText(cityList.get(position).getName());     setResult(100, new Intent().putExtra(RESULTNAME,cityList.get(position).getName()));
        Prefs.saveString(getApplicationContext(), CityModel.CurrentCity,cityList.get(position).getName());
        Prefs.saveInt(getApplicationContext(), CityModel.ID,cityList.get(position).getNumber());
        finishActivity();
    }

    @Override
    public void onClick(View v) {   switch (v.getId()) { case R.id.iv_back: finishActivity(); break; } }

    /**
     * tv_current_city is null before viewInit has run; otherwise the label is reloaded from the
     * key that onItemClick saves.
     */
    @Override       protected void onResume() { if (tv_current_city!=null)
        tv_current_city.setText(Prefs.getCurrentCity(getApplicationContext(), CityModel.CurrentCity));
        super.onResume();   MobclickAgent.onResume(this); }

    @Override protected void onPause() {          super.onPause();      MobclickAgent.onPause(this); }

}
