/*
 * Plays one video in a VideoView with a MediaController. The Video passed in the launching Intent
 * under "Video" gives a path that is appended to a fixed server prefix, parsed as a URI and
 * started at once.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Video;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

public class PlayVideoActivity extends BaseActivity {

	private Video v;
	private VideoView video;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_play);
		// The caller must supply this extra, or v is null and building the URL fails.
		v = (Video) getIntent().getSerializableExtra("Video");

		video = (VideoView) this.findViewById(R.id.video);
		video.setMediaController(new MediaController(this));
		String url = "http://media.example:8088/" + v.getVedioUrl();
		Uri uri = Uri.parse(url);
		video.setVideoURI(uri);
		video.requestFocus();
		video.start();
	}
}
