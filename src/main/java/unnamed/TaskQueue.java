/*
 * Queues tasks and drains them on the main looper, and puts the placeholder ad over the current
 * activity. load clears AdManager.ready and the Close button sets it again, so only one ad is open
 * at a time.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayDeque;

/**
 * Executes its tasks in order on the main looper, after the code that queued them has run, and
 * shows the flows' ads.
 */
public final class TaskQueue
{
	private final ArrayDeque<Task> tasks = new ArrayDeque<Task>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable runner = new Runnable()
	{
		public void run()
		{
			// One run drains every queued task, including tasks added while it runs, so the extra
			// runs posted by add find the queue empty.
			for (Task task = tasks.poll(); task != null; task = tasks.poll())
			{
				task.execute();
			}
		}
	};

	void add(Task task)
	{
		tasks.add(task);
		handler.post(runner);
	}

	/**
	 * Shows the flow's ad over the resumed activity: the ad network is not rebuilt, so the ad is a
	 * plain placeholder with a Close button. Answers false with no resumed activity or no ad loaded.
	 */
	public boolean load(final AdFlow flow)
	{
		Activity activity = AdManager.activity;
		// Example: after one load, ready is false, so a second load answers false until Close is
		// pressed.
		if (activity == null || !flow.isLoaded())
		{
			return false;
		}
		// Cleared before the views are built, so isLoaded fails for every flow while this ad is
		// open.
		AdManager.ready = false;
		final FrameLayout ad = new FrameLayout(activity);
		ad.setBackgroundColor(Color.rgb(0x4a, 0x14, 0x8c));
		TextView text = new TextView(activity);
		text.setText("Ad: " + flow.zoneId);
		text.setTextColor(Color.WHITE);
		text.setTextSize(32);
		ad.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				((ViewGroup) ad.getParent()).removeView(ad);
				// ready and pending are restored before the callback runs, so a callback that
				// loads again finds the manager ready.
				AdManager.ready = true;
				ImageCache.pending = true;
				if (flow.callback != null)
				{
					flow.callback.onClose();
				}
			}
		});
		// Added after the text, so the Close button is the frame's second child, at the top right.
		ad.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		// Covers the activity's whole content, above everything added before it.
		activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return true;
	}
}
