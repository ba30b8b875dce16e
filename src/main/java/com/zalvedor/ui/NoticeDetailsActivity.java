/*
 * Shows one notice passed in through intent extras and lays out its attachment images in a grid.
 * The AttachmentInfo extra is split on ';' into image addresses, and the global ImageLoader is set
 * up again before the grid adapter is created. The share button calls ScreenShotUtils and then
 * opens an AndroidShare dialog with a fixed file path. Back only finishes this screen.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvedor.adapter.NoticeGridViewAdapter;
import com.zalvedor.util.ExitUtil;
import com.zalvedor.util.ScreenShotUtils;
import com.zalvedor.view.MyGridView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class NoticeDetailsActivity extends Activity {
    private Context mContext;
    private TextView title1 ;
    private TextView datetime1 ;
    private TextView content1 ;
    private TextView people;
    private ImageView share;
    private NoticeGridViewAdapter ImgAdapter;
    private ImageLoader mImageLoader;
    private MyGridView pic_content;
    private String imgspath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ExitUtil.getInstance().addActivity( this );
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // Must follow requestWindowFeature, which Android refuses once content is set.
        setContentView( R.layout.activity_notice_details);
        share = (ImageView) findViewById(R.id.share);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    NoticeDetailsActivity.this.finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //截屏
                ScreenShotUtils.shotBitmap(NoticeDetailsActivity.this);
				//分享窗口
                AndroidShare as = new AndroidShare(NoticeDetailsActivity.this, "通知公告详情", "sdcard/gh.png");
                // The screenshot call runs first, and the dialog is then shown with the path given
                // to AndroidShare above.
                as.show();
            }
        });

        Intent intent = getIntent();
        String NoticeTitle  = intent.getStringExtra("NoticeTitle");
        String NoticeContent = intent.getStringExtra("NoticeContent");
        String NoticeTime = intent.getStringExtra("NoticeTime");
        String NoticePeople = intent.getStringExtra("NoticePeople");
        // Each extra is null when the sender did not put it.
        imgspath = intent.getStringExtra("AttachmentInfo");

        title1  = (TextView) findViewById( R.id.title );
        datetime1  = (TextView) findViewById( R.id.datetime );
        content1  = (TextView) findViewById( R.id.content );
        people = (TextView) findViewById(R.id.tv_notice_people);
        pic_content = (MyGridView) findViewById( R.id.pic_content );
        pic_content.setFocusable( false );

        title1.setText( NoticeTitle );
        datetime1.setText( NoticeTime );
        content1.setText( NoticeContent );
        // With no NoticePeople extra, Java string concatenation shows the prefix followed by
        // "null".
        people.setText( "通知人：" + NoticePeople );
        // Without attachments the grid gets no adapter and stays empty.
        if (imgspath != null && !imgspath.equals("")) {
            initInfoImages( pic_content, imgspath );
        }
    }

    public void initInfoImages(MyGridView pic_content, String imgspath) {
        // Repeats the caller's check, so a direct call with null or "" does nothing.
        if ( imgspath != null && !imgspath.equals( "" ) ) {
            // "a.jpg;b.jpg" gives two entries, and a trailing ";" adds none because split drops
            // trailing empty strings. "a.jpg;;b.jpg" gives three, the middle one empty.
            String imgs[] = imgspath.split( ";" );

            ArrayList<String> lstStr = new ArrayList<String>();
            for ( int i = 0; i < imgs.length; i++ ) {
                lstStr.add( imgs[i] );
            }

            //网络图片显示
            mContext = this;
            // Re-initialises the same singleton NoticeActivity configures, with identical
            // settings.
            NoticeDetailsActivity.initImageLoader( this );
            mImageLoader = ImageLoader.getInstance();
            ImgAdapter = new NoticeGridViewAdapter( this, lstStr, mImageLoader );
            pic_content.setAdapter( ImgAdapter );
        }
    }

    /**
     * Kept identical to NoticeActivity.initImageLoader, since both configure the one global
     * ImageLoader.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( context )
                .threadPriority( Thread.NORM_PRIORITY - 2 )
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator( new Md5FileNameGenerator() )
                .tasksProcessingOrder( QueueProcessingType.LIFO )
                .build();
        ImageLoader.getInstance().init( config );
    }
}
