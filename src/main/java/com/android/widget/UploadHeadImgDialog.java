/*
 * Lets the user replace the current customer's head portrait. A top-anchored dialog offers camera,
 * gallery or cancel, and the chosen source is launched through the owning Activity with a request
 * code. The Activity must pass each result back in order: camera results to photoZoomByTakePhoto
 * and gallery results to photoZoomBySelPhoto, which both start a square crop, then the crop result
 * to getPicDrable and uploadPic. uploadPic sends the cropped bitmap as Base64 JPEG to the customer
 * update service, stores the returned portrait on CustomerHelper.CurrentCustomer and notifies
 * IUploadImgSuccess.
 */
package com.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.components.Base64CoderHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.CustomerModels;
import com.mimedor.elegantlife.tt.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UploadHeadImgDialog extends BaseDialog
{
   /* 请求码*/
   public static final int REQUEST_CODE_FROM_PICTURE = 1;
   /**
    * The codes are distinct so the Activity can tell a gallery pick, a camera shot and a finished
    * crop apart.
    */
   public static final int REQUEST_CODE_TAKE_PICTURE = 2;
   public static final int REQUEST_CODE_PHOTOZOOM = 3;
   /**
    * The name is fixed, so each camera shot overwrites the last one, and photoZoomByTakePhoto
    * finds the file without being told its path.
    */
   private static final String IMAGE_CAPTURE_NAME = "headimg.png";

   /**
    * Resolved once, when the class loads.
    */
   private static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
   private static final String SAVE_PATH_IN_SDCARD = "/sociashop/headimg/";

   /**
    * Needed because results go to the Activity that calls startActivityForResult, and the dialog
    * cannot receive them itself.
    */
   private Activity m_Activity;
   private IUploadImgSuccess m_IUploadImgSuccess;

   public UploadHeadImgDialog(Activity p_Activity)
   {
      super(p_Activity, R.layout.dialog_edit_head_img, R.style.dialog);
      this.m_Activity = p_Activity;
      setDialogParam();
   }

   public void setIUploadImgSuccess(IUploadImgSuccess p_IUploadImgSuccess)
   {
      this.m_IUploadImgSuccess = p_IUploadImgSuccess;
   }

   private void setDialogParam()
   {
      Window m_Window = this.getWindow();
      m_Window.setGravity(Gravity.TOP);
      WindowManager m = getWindow().getWindowManager();
      Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
      WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对话框当前的参数值

      // Example: on a 1080-pixel-wide display the dialog is 756 pixels wide.
      p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
      // With TOP gravity, this y moves the dialog 200 pixels down from the top edge.
      p.y = 200;
      this.getWindow().setAttributes(p); // 设置生效
   }

   @Override
   public void initView()
   {
      super.initView();

      findViewById(R.id.rlyt_photograph).setOnClickListener(this);
      findViewById(R.id.rlyt_selectimgfile).setOnClickListener(this);
      findViewById(R.id.llyt_cancleupload).setOnClickListener(this);
   }

   @Override
   public void onClick(View v)
   {
      switch (v.getId())
      {
         case R.id.rlyt_photograph:
         {
            // Each option dismisses the dialog first, so it is gone before the other activity
            // appears.
            this.dismiss();

            // 调用系统的拍照功能
            Intent m_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File m_Dic = new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD);
            if (!m_Dic.exists())
            {
               // The camera app writes to the EXTRA_OUTPUT file, so its directory must exist
               // before the intent is sent.
               m_Dic.mkdirs();
            }

            // 指定调用相机拍照后照片的储存路径
            m_intent.putExtra(MediaStore.EXTRA_OUTPUT,
                  Uri.fromFile(new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD, IMAGE_CAPTURE_NAME)));
            this.m_Activity.startActivityForResult(m_intent, REQUEST_CODE_TAKE_PICTURE);
         }; break;
         case R.id.rlyt_selectimgfile:
         {
            this.dismiss();

            Intent m_intent = new Intent(Intent.ACTION_PICK, null);
            m_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The result Intent carries the chosen image's Uri as its data, which
            // photoZoomBySelPhoto reads.
            this.m_Activity.startActivityForResult(m_intent, REQUEST_CODE_FROM_PICTURE);
         }; break;
         case R.id.llyt_cancleupload:
         {
            this.dismiss();
         }
         break;
      }
   }

   /**   
    * @Description: 拍照后裁剪作用 
    */
   public void photoZoomByTakePhoto()
   {
      // Rebuilds the exact path given to the camera as EXTRA_OUTPUT, because the photo is read
      // from that file.
      File m_TempFile = new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_SDCARD, IMAGE_CAPTURE_NAME);
      Uri m_Uri = Uri.fromFile(m_TempFile);

      startPhotoZoom(m_Uri);
   }

   /**   
    * @Description: 选择图片裁剪
    * @param p_Intent
    */
   public void photoZoomBySelPhoto(Intent p_Intent)
   {
      // A null Intent shows a toast and starts no crop.
      if (p_Intent != null)
      {
         Uri m_Uri = p_Intent.getData();
         startPhotoZoom(m_Uri);
      }
      else
      {
         ToastHelper.showToast("取消加载图片或加载图片失败");
      }
   }

   /**
    * @DESCRIPTION:裁剪统一方法
    * @param p_Uri
    */
   private void startPhotoZoom(Uri p_Uri)
   {
      if (p_Uri != null)
      {
         Intent m_Intent = new Intent("com.android.camera.action.CROP");
         m_Intent.setDataAndType(p_Uri, "image/*");
         // Requests a 1:1 crop scaled to 150 by 150 pixels. With return-data set, the bitmap comes
         // back in the result's "data" extra, which getPicDrable and uploadPic read.
         m_Intent.putExtra("crop", "true");
         // aspectX aspectY 是宽高的比例   
         m_Intent.putExtra("aspectX", 1);
         m_Intent.putExtra("aspectY", 1);
         // outputX,outputY 是剪裁图片的宽高   
         m_Intent.putExtra("outputX", 150);
         m_Intent.putExtra("outputY", 150);
         m_Intent.putExtra("return-data", true);
         this.m_Activity.startActivityForResult(m_Intent, REQUEST_CODE_PHOTOZOOM);
      }
      else
      {
         ToastHelper.showToast("图片不存在");
      }
   }

   /**
    * 获取图片
    * @param p_PicdataIntent
    */
   public Drawable getPicDrable(Intent p_PicdataIntent)
   {
      // Expects a non-null Intent and returns null when it has no extras, so callers must handle a
      // null Drawable.
      Bundle extras = p_PicdataIntent.getExtras();
      Drawable m_Drawable = null;
      if (extras != null)
      {
         // 取得裁剪后的图片
         Bitmap p_Photo = extras.getParcelable("data");
         m_Drawable = new BitmapDrawable(p_Photo);
      }
      else
      {
         ToastHelper.showToast("图片不存在");
      }

      return m_Drawable;
   }

   /**
    * 上传图片
    * @param p_PicdataIntent
    */
   public void uploadPic(Intent p_PicdataIntent)
   {
      if (p_PicdataIntent != null)
      {
         Bundle extras = p_PicdataIntent.getExtras();
         if (extras != null)
         {
            // 取得裁剪后的图片
            Bitmap p_Photo = extras.getParcelable("data");

            ByteArrayOutputStream m_Stream = new ByteArrayOutputStream();
            // JPEG at quality 60 keeps the 150 by 150 crop small. The Base64 output is turned into
            // the String sent as the headportrait field.
            p_Photo.compress(Bitmap.CompressFormat.JPEG, 60, m_Stream);
            byte[] bytes = m_Stream.toByteArray();
            String m_PicStr = new String(Base64CoderHelper.encodeLines(bytes));

            HttpCallBack m_CallBack = new HttpCallBack()
            {
               @Override
               public void onSuccess(RequestDataBaseAnalysis p_RequestData)
               {
                  try
                  {
                     // Appending "" turns the result value into a String. A JSONException while
                     // reading it is printed and skips both the customer update and the callback.
                     String m_HeadPortrait = p_RequestData.getJsonObjResult().get("HeadPortrait") + "";
                     CustomerModels m_CustomerModel = CustomerHelper.CurrentCustomer;
                     m_CustomerModel.setHeadPortrait(m_HeadPortrait);
                     // The in-memory CurrentCustomer is changed first and then passed, with the
                     // Activity, to updateCustomer.
                     CustomerHelper.updateCustomer(m_Activity, m_CustomerModel);

                     if (m_IUploadImgSuccess != null)
                     {
                        // The listener gets the portrait value returned by the server, not the
                        // local bitmap, and it is called only on a successful response.
                        m_IUploadImgSuccess.UploadImgSuccess(m_HeadPortrait);
                     }
                  }
                  catch (JSONException e)
                  {
                     e.printStackTrace();
                  }
               }

               @Override
               public void onFailure(String p_ErrorMsg)
               {
               }
            };

            Map<String, String> m_Map = new HashMap<String, String>();
            // The id comes from CurrentCustomer, so a current customer must be set before
            // uploading.
            m_Map.put("id", CustomerHelper.CurrentCustomer.getUserId() + "");
            m_Map.put("headportrait", m_PicStr);
            RequestHelper.getInstance(m_Activity).requestServiceData("ICustomerBaseDataApi.UpdateCustomerApi", m_Map,
                  m_CallBack);
         }
      }
      else
      {
         ToastHelper.showToast("图片不存在");
      }
   }

   public interface IUploadImgSuccess
   {
      public void UploadImgSuccess(String headPortrait);
   }
}
