/*
 * Looks up place names in two XML files bundled as app assets, using a pull parser: the cities of
 * a province come from city.xml, and the districts of a city come from area.xml. Each call opens a
 * new parser and steps through events until END_DOCUMENT. It reads an element's text by advancing
 * one event past that element's START_TAG. A parse or read failure is printed and turns the result
 * into null, not an empty list. Both methods share one static context, used only to open the
 * assets.
 */
package com.android.components;

import android.content.Context;
import android.util.Xml;

import com.mimedor.elegantlife.tt.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 地区类
 */
public class AreaHelper {
    /**
     * Captured once when the class is first loaded, so every lookup opens its asset through this
     * same context.
     */
    private static Context m_Context = App.getContext();

    /**
     * 根据指定的省名称获取相应的省下面的城市的集合
     *
     * @param p_ProvinceName
     * @return
     */
    public static List<String> getCity(String p_ProvinceName) {
        // Stays empty when the named province is never found. It becomes null only when parsing
        // fails.
        List<String> m_CityList = new ArrayList<>();
        try {
            XmlPullParser m_XmlPullParserCity = Xml.newPullParser();
            m_XmlPullParserCity.setInput(m_Context.getAssets().open("city.xml"),
                    "UTF-8");
            // 获取指定省份的下一个city节点
            boolean m_ReadCity = false;
            // A branch that reads text calls next() to reach the TEXT event. The next() at the end
            // of the loop then moves past that TEXT event.
            while (m_XmlPullParserCity.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (m_XmlPullParserCity.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String m_TagName = m_XmlPullParserCity.getName(); // 获取节点名称
                        // A null or empty province name collects every city element in the file,
                        // whatever province it belongs to.
                        if (p_ProvinceName == null || p_ProvinceName.equals("")) {
                            if (m_TagName.equals("city")) {
                                m_XmlPullParserCity.next();
                                m_CityList.add(m_XmlPullParserCity.getText());
                            }
                        } else {
                            // 判断是否满足选中的省份
                            if (m_TagName.equals("pro")) {
                                // The cities of the matched province end at the next pro element,
                                // so the method returns there. For pro A, city a1, city a2, pro B,
                                // asking for "A" returns [a1, a2] at pro B. A match on the last
                                // province instead ends at END_DOCUMENT.
                                if (m_ReadCity) { // 已读取完指定的省份时直接返回
                                    return m_CityList;
                                }
                                m_XmlPullParserCity.next();
                                // The province text must equal the argument exactly, with no
                                // trimming or case folding.
                                if (p_ProvinceName.equals(m_XmlPullParserCity.getText())) {
                                    // 满足条件
                                    m_ReadCity = true;
                                }
                            } else if (m_ReadCity && m_TagName.equals("city")) {
                                m_XmlPullParserCity.next();
                                m_CityList.add(m_XmlPullParserCity.getText());
                            }
                        }
                        break;
                    default:
                        break;
                }
                m_XmlPullParserCity.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            m_CityList = null;
        } catch (IOException e) {
            e.printStackTrace();
            m_CityList = null;
        }
        return m_CityList;
    }

    /**
     * 根据指定的城市名称获取相应城市下面的区的集合
     *
     * @param citName
     * @return
     */
    public static List<String> getRegion(String citName) {
        // Holds the district strings seen since the last "areas" key. It is cleared each time a
        // city name does not match.
        List<String> resultList = new ArrayList<String>();
        try {
            XmlPullParser xrpCity = Xml.newPullParser();
            xrpCity.setInput(m_Context.getAssets().open("area.xml"), "UTF-8");// 获取XML文件中的所有省份和城市
            // nextRead marks string elements as districts, following a key whose text is "areas".
            // readCity marks them as city names, following a key whose text is "city".
            boolean nextRead = false, readCity = false;
            while (xrpCity.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xrpCity.getEventType() == XmlPullParser.START_TAG) {// 判断是否存在省份信息
                    String name = xrpCity.getName();
                    if ("key".equals(name)) { // 寻找所有的省份和城市的节点
                        xrpCity.next();
                        String value = xrpCity.getText();
                        if ("areas".equals(value)) { // 处理所有省份信息
                            nextRead = true;
                            readCity = false;
                        } else if ("city".equals(value)) { // 处理所有城市的信息
                            nextRead = false;
                            readCity = true;
                        }
                    } else if ("string".equals(name) && nextRead) {// 处理省份节点的字段
                        xrpCity.next();
                        resultList.add(xrpCity.getText());
                    } else if ("string".equals(name) && readCity) {// 处理城市节点的字段
                        xrpCity.next();
                        if (citName.equals(xrpCity.getText())) {
                            return resultList;
                        } else {
                            resultList.clear();
                        }
                    }
                }
                xrpCity.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            resultList = null;
        } catch (IOException e) {
            e.printStackTrace();
            resultList = null;
        }
        return resultList;
    }
}
