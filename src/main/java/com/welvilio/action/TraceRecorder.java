/*
 * Keeps a bounded, in-memory trail of user actions (clicks, item, page and menu selections, custom
 * events and network requests) in one shared recorder. Each public record method funnels into
 * recordAction. recordAction checks the agent config, stamps a time relative to the agent clock
 * start, turns the view into text with describeViewTarget, formatViewId and getViewTag, and hands
 * an ActionRecord to enqueue. Menu items are first turned into a bare View that carries their
 * title as its content description. dumpActions reads the queue into one string, and clear empties
 * it.
 */
package com.welvilio.action;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.util.ContextProvider;
import com.welvilio.agent.android.util.TextConstants;
import com.welvilio.config.AgentConfig;
import com.welvilio.log.AgentLog;
import com.welvilio.log.LogManager;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TraceRecorder {
	final String defaultTag = null;

	final String clickEvent = "Clicked";

	final String itemClickEvent = "ItemClicked";
	final String itemSelectedEvent = "ItemSelected";
	final String pageSelectedEvent = "PageSelected";
	final String menuItemClickEvent = "MenuItemClick";
	final String optionsItemSelectedEvent = "OptionsItemSelected";

	private AgentLog logger = null;
	/**
	 * A ConcurrentLinkedQueue, so dumpActions can iterate it while enqueue runs without a
	 * ConcurrentModificationException; enqueue caps its size at AgentConfig.getMaxActionCount.
	 */
	private Queue<ActionRecord> actionQueue = null;

	private TraceRecorder() {
		this.logger = LogManager.getLogger();
		actionQueue = new ConcurrentLinkedQueue<ActionRecord>();
	}

	public static TraceRecorder getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
	 * makes that creation happen once across threads.
	 */
	private static class Holder {
		private static final TraceRecorder INSTANCE = new TraceRecorder();
	}

	public void recordItemClick(View view, int id, Object item) {
		recordViewAction(view, id, item, itemClickEvent);
	}

	private void recordViewAction(View view, int id, Object item,
			String event) {
		recordAction(view, id, item, null, event);
	}

	/**
	 * With customEvent null, the record is described from the view and named "on" + event, e.g.
	 * onClicked. Otherwise only the custom name is used and the view fields stay null. Any
	 * exception is logged and never reaches the caller.
	 */
	private void recordAction(View view, int id, Object item,
			String customEvent, String event) {
		try {
			if (!isEnabled()) {
				return;
			}
			long currentTime = AgentConfig.currentTime()
					- com.welvilio.timing.AgentClock.getStartTime();
			// A difference of zero or less is replaced by the fixed value 2000000, so a stored
			// timestamp is always positive.
			if (currentTime <= 0L) {
				currentTime = 2000000L;
			}

			String actionName = null;
			String parent = null;
			String type = null;
			String id2 = null;
			if (customEvent == null) {
				parent = describeViewTarget(view, event);
				actionName = "on" + event;
				type = formatViewId(view);
				id2 = getViewTag(view);
			} else {
				actionName = customEvent;
			}
			enqueue(new ActionRecord.Builder().setParent(parent)
					.setName(actionName).setId(id2).setType(type)
					.setTimestamp(currentTime).build());
		} catch (Exception e) {
			this.logger.error("onUserAction methoh occur an error", e);
			this.logger.log(e.toString());
		}
	}

	/**
	 * Both the agent as a whole and action tracing must be on. recordAction checks this on every
	 * call, so a config change applies to the next action.
	 */
	public boolean isEnabled() {
		return AgentConfig.getInstance()
				.isEnabled()
				&& AgentConfig.getInstance()
						.isActionTraceEnabled();
	}

	/**
	 * Picks the first text found: the view's own content description or TextView text, then the
	 * first direct child with such text, then the resource entry name as "Resource Id: name", else
	 * "Touch on" plus the simple class name, e.g. Touch on ImageView. A null view gives "Initiate
	 * " + source, e.g. Initiate PageSelected from recordPageSelected.
	 */
	private String describeViewTarget(View view, String source) {
		if (view != null) {

			String actionTarget = getViewText(view);
			if (actionTarget == null) {
				actionTarget = findChildText(view);
			}
			if (actionTarget == null) {
				String viewId = getResourceName(view, ContextProvider.getContext());
				if (viewId != null) {
					actionTarget = viewId;
					actionTarget = "Resource Id: " + actionTarget;
				} else {
					actionTarget = "Touch on "
							+ view.getClass()
									.getSimpleName();
				}
			}
			return actionTarget;
		}
		return "Initiate " + source;
	}

	/**
	 * For example, id 255 gives 0xff, and a view with no id (View.NO_ID, -1) gives 0xffffffff.
	 */
	private String formatViewId(View view) {
		if (view == null) {
			return null;
		}
		return "0x"
				+ Integer.toHexString(view.getId());
	}

	private String getViewTag(View view) {
		if (view == null) {
			return null;
		}
		Object tagObj = view.getTag();
		if (tagObj != null)
			return tagObj.toString();
		return null;
	}

	/**
	 * Synchronized so the size check and the poll/offer act as one step. The oldest record is
	 * dropped when the queue already holds the configured maximum, so it never holds more.
	 */
	private synchronized void enqueue(ActionRecord actionRecord) {
		if (actionRecord == null) {
			return;
		}
		if (actionQueue.size() >= AgentConfig
				.getInstance()
				.getMaxActionCount()) {
			actionQueue.poll();
		}
		actionQueue.offer(actionRecord);
	}

	/**
	 * Content description wins over TextView text. Both go through truncateText, so empty text
	 * counts as absent and the next fallback is tried.
	 */
	private String getViewText(View view) {
		if (view == null) {
			return null;
		}

		String text = truncateText(view.getContentDescription());

		if ((text == null) && ((view instanceof TextView))) {
			text = truncateText(((TextView) view).getText());
		}

		return text;
	}

	/**
	 * Looks only one level down and stops at the first child whose getViewText is non-null; a
	 * non-ViewGroup view yields null.
	 */
	private String findChildText(View v) {
		String text = null;

		if (v == null) {
			return null;
		}

		if (!(v instanceof ViewGroup)) {
			return null;
		}

		ViewGroup viewGroup = (ViewGroup) v;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);

			text = getViewText(child);
			if (text != null) {
				break;
			}
		}
		return text;
	}

	/**
	 * With a context, returns the resource entry name; an id the resources do not know makes
	 * getResourceEntryName throw, which is caught and yields null. Without a context, returns the
	 * hex id, e.g. 0x7f0a0012, since Integer.toHexString never returns an empty string.
	 */
	private String getResourceName(View view, Context context) {
		if (view == null) {
			return null;
		}
		try {
			int resId = view.getId();
			Resources r = null;
			String resName = null;
			if (context != null) {
				r = context.getResources();

				resName = r.getResourceEntryName(resId);
			}

			if (!TextUtils.isEmpty(resName)) {
				return resName;
			}
			resName = Integer.toHexString(resId);
			if (!TextUtils.isEmpty(resName)) {
				return "0x" + resName;
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Null or empty text gives null. Text longer than 50 chars keeps its first 50 UTF-16 units.
	 */
	private String truncateText(CharSequence text) {
		String str = null;

		if (text != null && text.length() > 0) {
			str = text.toString();
			if (str.length() > 50) {
				str = str.substring(0, 50);
			}
		}

		return str;
	}

	public void recordClick(View view, Object item) {
		recordViewAction(view, 0, item, clickEvent);
	}

	public void recordItemSelected(View view,
			int position, Object item) {
		recordViewAction(view, position, item, itemSelectedEvent);
	}

	/**
	 * The view is null, so the target becomes "Initiate PageSelected" and both type and id are
	 * null.
	 */
	public void recordPageSelected(int position, Object item) {
		recordViewAction(null, position, item, pageSelectedEvent);
	}

	public void recordMenuItemClick(Object menuItem, Object item) {
		recordViewAction(getMenuItemView(menuItem, ContextProvider.getContext()),
				-1, item, menuItemClickEvent);
	}

	/**
	 * Cached from a non-MenuItem object and reused for later objects that are instances of its
	 * declaring class; looked up again otherwise.
	 */
	private Method titleMethod = null;

	/**
	 * Puts the menu item's title into a new View's content description, so describeViewTarget
	 * reports the title as the target. A MenuItem's title is taken from toString; any other object
	 * is asked for a public getTitle through reflection. Null input, a missing context or no title
	 * yields null, and the record then reads "Initiate" plus the event.
	 */
	private View getMenuItemView(Object menuItem,
			Context context) {
		if ((menuItem == null) || (context == null)) {
			return null;
		}
		try {
			String title = null;
			if ((menuItem instanceof MenuItem)) {
				title = menuItem.toString();
			} else {
				try {
					if (titleMethod == null
							|| !titleMethod.getDeclaringClass().isInstance(menuItem)) {
						titleMethod = menuItem.getClass()
								.getMethod("getTitle");
					}
					if (titleMethod != null) {
						CharSequence titleText = (CharSequence) titleMethod
								.invoke(menuItem, (Object[]) null);
						if (titleText != null)
							title = titleText.toString();
					}
				} catch (Exception e) {
					// no usable title; title stays null
				}
			}
			if (title != null) {
				// A fresh View has id View.NO_ID, so the record's type becomes 0xffffffff and its
				// id null.
				View view = new View(context);
				view.setContentDescription(title);
				return view;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public void recordOptionsItemSelected(Object menuItem, Object item) {
		recordViewAction(getMenuItemView(menuItem, ContextProvider.getContext()),
				-1, item, optionsItemSelectedEvent);
	}

	/**
	 * Records a network request as a named action "source@url", so the trail shows which requests
	 * the user's actions led to. The caller is who made the request, where known; it is not kept.
	 */
	public static void recordRequest(Object caller, String source, Object url) {
		// For example, source GET and a url object printing /api/items store a record named
		// GET@/api/items; a null url appends the text null.
		getInstance().recordCustomEvent(source + "@" + url);
	}

	public void recordCustomEvent(String actionName) {
		recordNamedEvent(actionName);
	}

	/**
	 * A null actionName falls into the view branch, giving a record named onnull with parent
	 * "Initiate null".
	 */
	private void recordNamedEvent(String actionName) {
		recordAction(null, -1, null, actionName, defaultTag);
	}

	public String dumpActions() {
		StringBuilder builder = null;
		try {
			for (ActionRecord record : actionQueue) {
				if (builder == null) {
					builder = new StringBuilder("@" + record.toString());
				} else {
					builder.append(TextConstants.SEPARATOR);
					builder.append(record.toString());
				}
			}
			if (builder != null) {
				return builder.toString();
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	/**
	 * Removes records one poll at a time; the queue object itself stays in place for later
	 * records.
	 */
	public void clear() {
		while (!actionQueue.isEmpty())
			actionQueue.poll();
	}
}
