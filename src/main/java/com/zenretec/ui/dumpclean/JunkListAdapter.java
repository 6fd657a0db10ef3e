/*
 * Drives an expandable list of junk-cleaning results. Each JunkGroup is a header row showing a
 * size and a three-state check box (0 none, 1 all, 2 partial), and its JunkChild items are drawn
 * in one of two row layouts. Check-box clicks change select states on the group and child objects
 * the caller shares with this adapter, and a header's state is recomputed from its children on
 * every bind. Row clicks and long presses open MarketDialog prompts that delete files, stop apps,
 * toggle selection or add filters to CleanFilterStore. These edit the shared groups list and then
 * call refresh, which prunes emptied entries and redraws.
 */
package com.zenretec.ui.dumpclean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.BackgroundAppKiller;
import com.melrevik.libclean.CleanFilterStore;
import com.melrevik.libclean.ITEMTYPE;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.dumpclean.main.AnimationHelper;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Filter store built on the application context. addFilter receives ContentValues keyed
	 * file_name, file_path, file_size and file_type, where file_type is an ITEMTYPE ordinal.
	 */
	private CleanFilterStore cacheHelper;
	/**
	 * Kept by reference from the constructor, so every remove, addAll and setSize here also
	 * changes the caller's list.
	 */
	private List<JunkGroup> groups;
	/**
	 * Receives message 257 from sendRefreshMessage after selection changes made by check boxes.
	 */
	private Handler handler;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Must match the number of distinct values getChildType can return, which are typeNormal and
	 * typeSpecial; the framework requires every returned type to be below this count.
	 */
	private final int childTypeCount = 2;
	/**
	 * 普通 child
	 */
	private final int typeNormal = 0;
	// 三级 child
	private final int typeSpecial = 1;
	/**
	 * Scheme passed to Uri.fromParts to build the URI for the app-details settings screen.
	 */
	private static final String packageScheme = "package";

	/**
	 * Reporting two types makes the list keep separate recycle pools, so getChildView only
	 * receives a convertView inflated from the layout of the same type.
	 */
	@Override
	public int getChildTypeCount() {
		return childTypeCount;
	}
	
    /**
     * The inflater and the filter store both use the application context, while dialogs and
     * activity starts use the activity itself.
     */
    public JunkListAdapter(Activity activity, List<JunkGroup> junkGroups, Handler handler) {
        super();
        this.activity = activity;
        this.groups = junkGroups;
        inflater = LayoutInflater.from(this.activity.getApplicationContext());
		this.handler = handler;
		cacheHelper = new CleanFilterStore(this.activity.getApplicationContext());
    }
    
    /**
     * Ids are plain positions, and expanding a cache inserts rows that shift later positions, so
     * the ids cannot be stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns null instead of throwing when either index is out of range or the group or its child
     * list is null; getChildView checks for that null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
		if(groupPosition<groups.size()){
			JunkGroup jungGroup = groups.get(groupPosition);
			if(jungGroup!=null){
				List<JunkChild> childs = jungGroup.getChildrenItems();
				if(childs!=null && childPosition<childs.size()){
					JunkChild jcg = childs.get(childPosition);
					return jcg;
				}				
			}
		}
		return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returns 0 for position -1, for a null or empty groups list, and for a group with no
     * children. It also returns 0 when isCanExpand is false, so such a group shows no child rows
     * even if it holds items. Any exception, such as an out-of-range index, is logged and also
     * gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
    	if(groupPosition == -1){
    		return 0;
    	}
    	try {
			if(groups==null||groups.size()==0||groups.get(groupPosition).getChildrenItems()==null||groups.get(groupPosition).getChildrenItems().size()==0||!groups.get(groupPosition).isCanExpand()){
				return 0;
			}
		} catch (Exception e) {
			Log.i("wdh", e.toString());
			return 0;
		}
        return groups.get(groupPosition).getChildrenItems().size();
    }

    /**
     * Only a null list is guarded. groupPosition must be in 0..getGroupCount()-1, or List.get
     * throws.
     */
    @Override
    public Object getGroup(int groupPosition) {
    	if(groups==null){
    		return null;
    	}
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
    	if(groups==null){
    		return 0;
    	}
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The whole bind runs inside a try, so a failure part-way is printed and the view is returned
     * as far as it got.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {
		JunkGroup jungGroup =null;
    	GroupViewHolder viewHolder = null;
    	try {
			jungGroup = groups.get(groupPosition);  			
			if (convertView == null) {
				viewHolder = new GroupViewHolder();
				convertView=inflater.inflate(R.layout.junk_item_group, null);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.header_name);
				viewHolder.countView=(TextView)convertView.findViewById(R.id.header_count);
				viewHolder.iconView=(ImageView)convertView.findViewById(R.id.header_icon);
				viewHolder.checkView=(ImageView)convertView.findViewById(R.id.header_check);
				viewHolder.bottomLine = convertView.findViewById(R.id.view_line_bottom);
				viewHolder.topLine = convertView.findViewById(R.id.view_line_top);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}
			// The listener is rebuilt on every bind because a recycled header may have belonged to
			// a different group.
			viewHolder.checkView.setOnClickListener(groupClickListener(jungGroup));
			viewHolder.nameView.setText(jungGroup.getName());
			viewHolder.countView.setText(SizeFormatter.formatSize(jungGroup.getSize()));
			if(isExpanded){
				viewHolder.iconView.setImageResource(R.drawable.junk_group_arrow_up);
			}else{
				viewHolder.iconView.setImageResource(R.drawable.junk_group_arrow_down);
			}
			// Index of the last group. Worked example with three collapsed groups: group 0 hides
			// both lines, group 1 shows only its top line, and group 2 shows top and bottom. Each
			// boundary is drawn once by the lower row's top line, and the list gets a closing
			// bottom line.
			int lastIx=groups==null?0:groups.size()-1;
			if(groupPosition==0){//第一组
				//隐藏顶部分割线
				viewHolder.topLine.setVisibility(View.GONE);
				if(isExpanded){//有展开时
					//隐藏其底部分割线
					viewHolder.bottomLine.setVisibility(View.GONE);
				}else{//无展开时
					if(lastIx==0){//只有一栏
						//显示其底部分割线
						viewHolder.bottomLine.setVisibility(View.VISIBLE);						
					}else{//有多于一栏
						//隐藏其底部分割线
						viewHolder.bottomLine.setVisibility(View.GONE);
					}
				}				
			}else if(groupPosition==lastIx){//最后一组
				//显示其顶部分割线
				viewHolder.topLine.setVisibility(View.VISIBLE);	
				//显示其底部分割线
				viewHolder.bottomLine.setVisibility(View.VISIBLE);						
			}else{
				//显示其顶部分割线
				viewHolder.topLine.setVisibility(View.VISIBLE);	
				//隐藏其底部分割线
				viewHolder.bottomLine.setVisibility(View.GONE);
			}
			
			// Writes the derived state back into the group, so groupClickListener reads the state
			// the user sees rather than an old one.
			int state=computeGroupState(jungGroup);			
			jungGroup.setSelect(state);
			viewHolder.setCheckState(state);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
    }
    
    /**
     * JunkChildTencent and JunkChildCacheOfChild rows use the three-level layout and everything
     * else uses the normal one. An invalid group index falls through to typeNormal. childPosition
     * is not range-checked and must be valid whenever the group's list is non-empty.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
    	List<JunkChild> children = null;
    	if(groups!=null&&groupPosition<groups.size()&&groupPosition>-1){
    		children = groups.get(groupPosition).getChildrenItems();
    	}
    	if(children!=null&&children.size()>0&&(children.get(childPosition) instanceof JunkChildTencent || children.get(childPosition) instanceof JunkChildCacheOfChild)){
    		return typeSpecial;
    	}
        return typeNormal;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
    		final boolean isLastChild, View convertView, ViewGroup parent) {
    	// The type chooses a layout only when inflating. A recycled view keeps the holder from its
    	// own inflation, which has only that layout's fields set.
    	final int type = getChildType(groupPosition, childPosition);
    	ChildViewHolder viewHolder = null;
    	if(convertView==null){
    		viewHolder = new ChildViewHolder();
    		switch (type) {
    		case typeNormal:
    			convertView=inflater.inflate(R.layout.junk_item_child, parent,false);
    			viewHolder.nameView=(TextView)convertView.findViewById(R.id.junk_name);
    			viewHolder.labelView=(TextView)convertView.findViewById(R.id.junk_label);
    			viewHolder.sizeView=(TextView)convertView.findViewById(R.id.file_size);
    			viewHolder.checkView=(ImageView)convertView.findViewById(R.id.junk_child_check);
    			viewHolder.iconView=(ImageView)convertView.findViewById(R.id.junk_icon);
    			viewHolder.subscriptView=(FrameLayout)convertView.findViewById(R.id.junk_child_subscript);
    			viewHolder.layout =(LinearLayout)convertView.findViewById(R.id.junk_layout);
    			break;
    		case typeSpecial:
    			convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.junk_item_three_level, parent, false);
    			viewHolder.threeLevelLayout = (LinearLayout) convertView.findViewById(R.id.ll_three);
    			viewHolder.typeNameView = (TextView) convertView.findViewById(R.id.cache_type_name);
    			viewHolder.typeSizeView = (TextView) convertView.findViewById(R.id.cache_type_size);
    			viewHolder.typeIconView = (ImageView) convertView.findViewById(R.id.cache_type_icon);
    			viewHolder.typeCheckView = (ImageView) convertView.findViewById(R.id.cache_type_check);
    			break;
    		}
    		if(convertView!=null){
    			convertView.setTag(viewHolder);
    		}
    	}
    	else{
    		viewHolder = (ChildViewHolder)convertView.getTag();
    	}
		// A null child means the positions no longer match the data, and the view is returned
		// without binding.
		JunkChild jng=(JunkChild)getChild(groupPosition,childPosition);
		if(jng==null){
			return convertView;
		}
		// Fields shared by the five normal-layout types. The three-level types never reach this
		// block because their holders have null normal-layout fields.
		if(jng instanceof JunkChildCache||jng instanceof JunkChildResidual||jng instanceof JunkChildApk||jng instanceof InstalledAppAndRAM||jng instanceof JunkChildVideo){
			viewHolder.nameView.setText(jng.name);
			viewHolder.sizeView.setText(SizeFormatter.formatSize(jng.size));
			viewHolder.setCheckState(jng.getSelect());
			viewHolder.checkView.setOnClickListener(childClickListener(jng, groupPosition));			
		}
		
		if(jng instanceof JunkChildCache){//可展开的子项中的父项(缓存项)
			JunkChildCache jcc=(JunkChildCache)jng;
			// After refresh calls notifyDataSetChanged the row is rebound, so this line decides
			// the final state: subscript shown while collapsed and hidden while expanded.
			if (!jcc.isExpanded) {
				viewHolder.subscriptView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.subscriptView.setVisibility(View.GONE);
			}
			//com.android.system.cache系统缓存
			if("com.android.system.cache".equals(jcc.packageName)){
				viewHolder.labelView.setText(R.string.junk_suggest_title);
				viewHolder.layout.setOnLongClickListener(null);
			}else{
				viewHolder.sizeView.setText(SizeFormatter.formatSize(jng.size));
				viewHolder.labelView.setText(jcc.tip);
				viewHolder.layout.setOnLongClickListener(cacheLongClickListener(jcc,groupPosition));
			}
			if ("com.android.system.cache".equals(jcc.packageName)) {
					viewHolder.iconView.setImageResource(R.drawable.system_cache_icon);
			} else if("adsdk".equals(jcc.packageName)) {
				viewHolder.iconView.setImageResource(R.drawable.big_file_folder);
			} else {
				viewHolder.iconView.setImageURI(UriUtil.parseUriOrNull("app://" + jcc.packageName));
				
			}
			// The click handler captures childPosition at bind time. It stays correct only because
			// every change to the list ends in refresh, and the resulting rebind installs fresh
			// listeners.
			viewHolder.layout.setOnClickListener(cacheExpandClickListener(jcc,groupPosition,childPosition));
		}else if(jng instanceof JunkChildResidual){
			// Residual rows always use the folder icon and the suggestion label. A click opens the
			// delete dialog and a long press opens the ignore-list dialog.
			JunkChildResidual jcr=(JunkChildResidual)jng;
			viewHolder.iconView.setImageResource(R.drawable.big_file_folder);
			viewHolder.subscriptView.setVisibility(View.GONE);
			viewHolder.labelView.setText(R.string.junk_suggest_title);
			viewHolder.layout.setOnClickListener(residualClickListener(jcr, groupPosition));
			viewHolder.layout.setOnLongClickListener(residualLongClickListener(jcr, groupPosition));
		}else if(jng instanceof JunkChildApk){
			JunkChildApk jca=(JunkChildApk)jng;
			// Without mApkData the row returns with only the common fields set and its row
			// listeners cleared, so the label and subscript keep whatever the recycled view last had.
			if(jca.mApkData!=null){
				viewHolder.iconView.setImageURI(jca.mApkData.mIconUri);
			}else{
				viewHolder.layout.setOnClickListener(null);
				viewHolder.layout.setOnLongClickListener(null);
				return convertView;
			}
			viewHolder.subscriptView.setVisibility(View.GONE);
			String version=jca.mApkData.mAppVersion;
			// Label is the tip in brackets followed by the version; for example, tip "old" with
			// version "2.1" gives "[old]2.1".
			String infos="["+jca.mApkData.mTips+"]"+version;
			viewHolder.labelView.setText(infos);
			viewHolder.layout.setOnClickListener(apkClickListener(jca, groupPosition));
			viewHolder.layout.setOnLongClickListener(apkLongClickListener(jca, groupPosition));
			
		}else if(jng instanceof InstalledAppAndRAM){
			// Only flags 0 and 1 set a label. ramClickListener likewise treats flag 0 as
			// toggle-selection and any other flag as stop-and-remove.
			InstalledAppAndRAM jcai=(InstalledAppAndRAM)jng;
			viewHolder.subscriptView.setVisibility(View.GONE);
			if(jcai.getApp().flag == 0){
				viewHolder.labelView.setText(R.string.system_app_enable_clean);
			}else if(jcai.getApp().flag == 1){
				viewHolder.labelView.setText(R.string.use_app_suggest_clean);
			}
			viewHolder.layout.setOnClickListener(ramClickListener(jcai, groupPosition));
			viewHolder.iconView.setImageURI(UriUtil.parseUriOrNull("app://" + jcai.getApp().packageName));
			viewHolder.layout.setOnLongClickListener(ramLongClickListener(jcai));
		}else if(jng instanceof JunkChildVideo){
			// A video row has no long press, and its click only opens an information dialog. The
			// fallback icon is used when the item has no icon URI.
			JunkChildVideo jcv=(JunkChildVideo)jng;
			viewHolder.subscriptView.setVisibility(View.GONE);
			if(jcv.mIconUri!=null){
				viewHolder.iconView.setImageURI(jcv.mIconUri);
			}else{
				viewHolder.iconView.setImageResource(R.drawable.clear_ic_shortvideo_file);
			}
			viewHolder.labelView.setText(R.string.junk_suggest_title);
			viewHolder.layout.setOnLongClickListener(null);
			viewHolder.layout.setOnClickListener(videoClickListener(jcv));
		} else if(jng instanceof JunkChildTencent) {// 腾讯缓存子项
			JunkChildTencent  jct = (JunkChildTencent)jng;
			viewHolder.typeNameView.setText(jct.name);
			viewHolder.typeSizeView.setText(SizeFormatter.formatSize(jct.size));
			viewHolder.typeIconView.setImageResource(R.drawable.junk_app_logo_cache);
			viewHolder.typeCheckView.setVisibility(View.VISIBLE);
			// Only state 1 shows the box as selected; both 0 and 2 show it unselected.
			viewHolder.typeCheckView.setSelected(jct.getSelect() == 1 ? true : false);
			viewHolder.threeLevelLayout.setOnClickListener(tencentClickListener(jct));
			viewHolder.threeLevelLayout.setOnLongClickListener(null);
			viewHolder.typeCheckView.setOnClickListener(cacheOfChildClickListener(jct, groupPosition, childPosition));
		} else if(jng instanceof JunkChildCacheOfChild) {// 可展开缓存项的子项
			JunkChildCacheOfChild  jccoc = (JunkChildCacheOfChild)jng;
			viewHolder.typeNameView.setText(jng.name);
			viewHolder.typeSizeView.setText(SizeFormatter.formatSize(jng.size));
			// Type 0 sub-items are shown for information only: the check box is invisible, click
			// handlers are cleared, and the icon is the package's. Every other type can be
			// checked, deleted by a click, and ignored by a long press.
			if(jccoc.type == 0) {
				viewHolder.typeCheckView.setVisibility(View.INVISIBLE);
				viewHolder.threeLevelLayout.setOnClickListener(null);
				viewHolder.threeLevelLayout.setOnLongClickListener(null);
				viewHolder.typeIconView.setImageURI(UriUtil.parseUriOrNull("app://" + jccoc.packageName));
			} else {
				viewHolder.typeCheckView.setVisibility(View.VISIBLE);
				viewHolder.typeIconView.setImageResource(R.drawable.junk_app_logo_cache);
				viewHolder.typeCheckView.setSelected(jccoc.getSelect() == 1 ? true : false);
				viewHolder.threeLevelLayout.setOnClickListener(cacheOfChildDeleteListener(jccoc, groupPosition));
				viewHolder.threeLevelLayout.setOnLongClickListener(cacheOfChildLongClickListener(jccoc, groupPosition));
				viewHolder.typeCheckView.setOnClickListener(cacheOfChildClickListener(jccoc, groupPosition, childPosition));
			}
		}
		return convertView;
	}
   
	/**
	 * 短视频项目
	 * @param jcv
	 * @return
	 */
	private OnClickListener videoClickListener(final JunkChildVideo jcv){
		if(jcv==null)
			return null;
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dialog_clean_tip).setTitleText(jcv.name+"缓存").setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View view) {
						if(view==null){
							return;
						}
						TextView des = (TextView) view.findViewById(R.id.tv_clean_dialog_tip_des);
						TextView size = (TextView) view.findViewById(R.id.tv_clean_dialog_tip_size);
						if(des!=null&&size!=null){
							des.setText(AppActivityTracker.getContext().getString(R.string.clean_dialog_video_tip,jcv.name));
							size.setText(AppActivityTracker.getContext().getString(R.string.clean_dialog_tip_size)+SizeFormatter.formatSize(jcv.size));
						}
					}
				}).setSingleButtonRes(R.string.clean_dialog_tip_txt, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				// The dialog is shown only while ActivityUtils reports the activity as usable.
				if(!ActivityUtils.isActivityInvalid(activity))
				dialog.show();
			}
		};
		return listener;
	}
	
	/**
	 * 腾讯缓存子项点击事件
	 * @param jct 腾讯缓存数据
	 * @return 点击事件监听器
	 */
	private OnClickListener tencentClickListener(final JunkChildTencent jct) {
		if (jct == null) {
			return null;
		}
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dialog_clean_tip).setTitleText(jct.name).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View view) {
						if(view==null){
							return;
						}
						TextView des = (TextView) view.findViewById(R.id.tv_clean_dialog_tip_des);
						TextView size = (TextView) view.findViewById(R.id.tv_clean_dialog_tip_size);
						if(des!=null&&size!=null){
							des.setText(AppActivityTracker.getContext().getString(R.string.clean_dialog_tencent_tip,jct.appName,jct.name));
							size.setText(AppActivityTracker.getContext().getString(R.string.clean_dialog_tip_size)+SizeFormatter.formatSize(jct.size));
						}
					}
				}).setSingleButtonRes(R.string.clean_dialog_tip_txt, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				if(!ActivityUtils.isActivityInvalid(activity))
				dialog.show();
			}
		};
		return listener;
	}

	/**
	 * 可展开缓存项的子项选中取消事件
	 * @param jccoc 子缓存数据
	 * @return 点击监听器
	 */
	private OnClickListener cacheOfChildClickListener(final JunkChildCacheOfChild jccoc, final int groupPosition, final int childPosition) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jccoc == null) {
					return;
				}
				// Unchecking looks up the parent cache inline by packageName. Checking goes
				// through findCacheByPackage and skips the parent when this group has no cache for that package.
				// In both cases the parent's state is recomputed from its sub-items.
				List<JunkChild> childs = groups.get(groupPosition).getChildrenItems();
				//选中变成取消
				if (jccoc.getSelect() == 1) {
					jccoc.setSelect(0);
					for (JunkChild jc : childs) {
						if (jc instanceof JunkChildCache && ((JunkChildCache) jc).packageName.equals(jccoc.packageName)) {
							jc.setSelect(computeCacheState((JunkChildCache) jc));//根据他的子项状态决定自己的状态
							break;
						}
					}
				} else {// 取消变成选中
					// Worked example: a parent whose sub-items were [1,0,0] becomes [1,1,0] after
					// this check. computeCacheState sees first item 1 and then a 0, so the parent
					// becomes 2 (partial).
					jccoc.setSelect(1);
					JunkChildCache jcc = findCacheByPackage(groupPosition, jccoc.packageName);
					if (jcc != null) {
						jcc.setSelect(computeCacheState(jcc));
					}
				}
				// refresh(false) prunes nothing. It only redraws, and the header bind then
				// recomputes the group state from the children.
				sendRefreshMessage();
				refresh(false);
			}
		};
		return listener;
	}

	/**
	 * 清理检测项点击监听器
	 * @param jc 清理检测项
	 * @param groupPosition 清理组项索引
	 * @return 点击监听器
	 */
	private OnClickListener childClickListener(final JunkChild jc, final int groupPosition) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jc == null) {
					return;
				}
				if (jc.getSelect() == 1) {
					groups.get(groupPosition).setSelect(0);
					if (jc instanceof JunkChildCache) {
						jc.setSelect(0);
						for (JunkChild jc1 : ((JunkChildCache) jc).childCacheOfChild) {
							jc1.setSelect(0);
						}
					} else {
						jc.setSelect(0);
					}
				} else {
					if (jc instanceof JunkChildCache) {
						jc.setSelect(1);
						for (JunkChild jc1 : ((JunkChildCache) jc).childCacheOfChild) {
							jc1.setSelect(1);
						}
					} else {
						jc.setSelect(1);
					}
				}
				refresh(false);
				sendRefreshMessage();
			}
		};
		return listener;
	}

	/**
	 * 可展开缓存项的子项长按事件
	 * @param jccoc 子缓存数据
	 * @return 长按监听器
	 */
	private OnLongClickListener cacheOfChildLongClickListener(final JunkChildCacheOfChild jccoc, final int groupPosition) {
		OnLongClickListener listener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (jccoc == null) {
					return false;
				}
				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dia_add_trust2).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View view) {
						if(view==null){
							return;
						}
						ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
						TextView tv = (TextView) view.findViewById(R.id.tv_name);
						iv.setImageURI(UriUtil.parseUriOrNull("app://" + jccoc.packageName));
						tv.setText(jccoc.name);
					}
				}).setSingleButtonRes(R.string.join_ignore_list, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						if (jccoc.paths == null) {
							return;
						}
						String fileName = jccoc.appName + jccoc.name;
						for (String path : jccoc.paths) {
							ContentValues values = new ContentValues();
							values.put("file_name", fileName);
							values.put("file_path", path);
							values.put("file_size", jccoc.size);
							values.put("file_type", ITEMTYPE.CACHE.ordinal());
							cacheHelper.addFilter(values);
						}
						groups.get(groupPosition).getChildrenItems().remove(jccoc);
						JunkChildCache parent = findCacheByPackage(groupPosition, jccoc.packageName);
						if (parent != null) {
							parent.childCacheOfChild.remove(jccoc);
							parent.size-=jccoc.size;
						}
						groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - jccoc.size);
						// refresh(true) can then remove the parent cache if this was its last
						// sub-item.
						refresh(true);
					}
				});
				// The dialog is shown only while the activity is not finishing, which is the same
				// guard used by the later dialogs.
				if(!activity.isFinishing())
				dialog.show();
				// Returning true consumes the long press, so the framework does not run the
				// row's click listener when the finger is lifted.
				return true;
			}
		};
		return listener;
	}

	/**
	 * 可展开缓存项的子项删除事件
	 * @param jccoc 子缓存数据
	 * @return 点击监听器
	 */
	private OnClickListener cacheOfChildDeleteListener(final JunkChildCacheOfChild jccoc, final int groupPosition) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jccoc == null) {
					return;
				}
				final MarketDialog dialog = new MarketDialog(activity);
				// 弹出框的标题
				dialog.setCustomLayout(R.layout.dialog_clean2).setTitleText(jccoc.name).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View view) {
						if(view==null){
							return;
						}
						view.findViewById(R.id.rl).setVisibility(View.VISIBLE);
						view.findViewById(R.id.ll).setVisibility(View.GONE);
						TextView message = (TextView) view.findViewById(R.id.dialog_message);
						TextView size = (TextView) view.findViewById(R.id.dialog_size);
						TextView checkBox = (TextView) view.findViewById(R.id.dialogcheckbox);
						String title = jccoc.fileTip;
						if (!TextUtils.isEmpty(title)) {
							message.setText(title);
						} else {
							message.setText(activity.getString(R.string.clean_suggest_default));
						}
						size.setText(activity.getString(R.string.size_format, SizeFormatter.formatSize(jccoc.size)));
						checkBox.setVisibility(View.GONE);
					}
				}).setDoubleButtonsRes(R.string.no_zh, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				}, R.string.clear, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						groups.get(groupPosition).getChildrenItems().remove(jccoc);
						JunkChildCache parent = findCacheByPackage(groupPosition, jccoc.packageName);
						// With no matching parent, the null dereference throws inside this try and
						// is only printed. The group's size is still reduced below.
						try {
							parent.childCacheOfChild.remove(jccoc);
							parent.size-=jccoc.size;
						} catch (Exception e) {
							e.printStackTrace();
						}
						groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - jccoc.size);
						refresh(true);
						if (jccoc.paths != null) {
							AnimationHelper.deletePaths(jccoc.paths);
						}
					}
				});
				if(!activity.isFinishing())
				dialog.show();
			}
		};
		return listener;
	}

	/**
	 * 应用内存项长按点击事件
	 * @param jcai 应用内存数据
	 * @return 点击事件
	 */
	private OnLongClickListener ramLongClickListener(final InstalledAppAndRAM jcai) {
		OnLongClickListener listener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (jcai == null) {
					return true;
				}
				final MarketDialog dialog = new MarketDialog(activity);
				MarketDialog buttonDialog = dialog.setCustomLayout(R.layout.dia_add_trust2).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View view) {
						if(view==null){
							return;
						}
						ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
						TextView tv = (TextView) view.findViewById(R.id.tv_name);
						iv.setImageURI(UriUtil.parseUriOrNull("app://" + jcai.getApp().packageName));
						tv.setText(jcai.name);
					}
				});
				// 设置对话框上的按钮显示内容
				if (jcai.getSelect() == 1) {
					buttonDialog.setSingleButton(activity.getString(R.string.not_checked), new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							jcai.setSelect(jcai.getSelect() ^ 1);
							refresh(false);
						}
					});
				} else {
					buttonDialog.setSingleButton(activity.getString(R.string.check), new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							jcai.setSelect(jcai.getSelect() ^ 1);
							refresh(false);
						}
					});
				}
				if(!activity.isFinishing())
				dialog.show();
				return true;
			}
		};
		return listener;
	}

	/**
	 * 应用内存项点击事件
	 * @param jcai 应用内存数据
	 * @return 点击事件
	 */
	private OnClickListener ramClickListener(final InstalledAppAndRAM jcai, final int groupPosition) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jcai == null) {
					return;
				}
				int buttonId = 0;
				if (jcai.getApp().flag == 0) {
					buttonId = 1 == jcai.getSelect() ? R.string.not_checked : R.string.check;
				} else {
					buttonId = R.string.clear;
				}
				final MarketDialog dialog = new MarketDialog(activity);
				// 弹出框的标题
				dialog.setCustomLayout(R.layout.dialog_clean_ram2).setTitleText(jcai.name).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View view) {
						if(view==null){
							return;
						}
						TextView ramSize = (TextView) view.findViewById(R.id.tv_ram_size);
						TextView forgetStop = (TextView) view.findViewById(R.id.tv_forced_stop);
						if (jcai.getApp().flag == 0) {
							// The force-stop link is hidden for flag 0 apps, and for other apps it
							// opens system settings.
							forgetStop.setVisibility(View.GONE);
						}
						ramSize.setText(SizeFormatter.formatSize(jcai.size));
						forgetStop.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								try {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.fromParts(packageScheme, jcai.app.packageName, null));
									// Opens the app's details screen with request code 17. If that
									// throws, the general settings screen is tried, and a second
									// failure is ignored.
									activity.startActivityForResult(intent, 17);
								} catch (Exception e) {
									Intent intent = new Intent(Settings.ACTION_SETTINGS);
									try {
										activity.startActivity(intent);
									} catch (Exception ex) {
									}
								}
							}
						});
					}
				}).setDoubleButtonsRes(R.string.no_zh, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				}, buttonId, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						if (jcai.getApp().flag == 0) {
							jcai.setSelect(jcai.getSelect() ^ 1);
						} else {
							groups.get(groupPosition).getChildrenItems().remove(jcai);
							groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - jcai.size);
							BackgroundAppKiller.killInstalledApp(activity.getApplicationContext(), jcai);
						}
						// refresh(true) runs in both branches, so a group emptied by the removal
						// is dropped.
						refresh(true);
					}
				});
				if(!activity.isFinishing())
				dialog.show();
			}
		};
		return listener;
	}

	/**
	 * apk安装包长按事件
	 * @param jca apk数据
	 * @return 点击事件
	 */
	private OnLongClickListener apkLongClickListener(final JunkChildApk jca, final int groupPosition) {
		OnLongClickListener listener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (jca == null || jca.mApkData == null) {
					return true;
				}
				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dia_add_trust2).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View view) {
						if(view==null){
							return;
						}
						ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
						TextView tv = (TextView) view.findViewById(R.id.tv_name);
						iv.setImageURI(jca.mApkData.mIconUri);
						tv.setText(jca.name);
					}
				}).setSingleButtonRes(R.string.join_ignore_list, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						ContentValues values = new ContentValues();
						values.put("file_name", jca.mApkData.mApkPath);
						values.put("file_path", jca.mApkData.mApkPath);
						values.put("file_size", jca.size);
						values.put("file_type", ITEMTYPE.APKFILE.ordinal());
						if (cacheHelper.addFilter(values)) {
							groups.get(groupPosition).getChildrenItems().remove(jca);
							groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - jca.size);
							refresh(true);
						}
					}
				});
				if(!activity.isFinishing())
				dialog.show();
				return true;
			}
		};
		return listener;
	}

	/**
	 * apk点击事件
	 * @param jca apk数据
	 * @return 点击事件
	 */
	private OnClickListener apkClickListener(final JunkChildApk jca, final int groupPosition) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showApkDialog(jca, groupPosition);
			}
		};
		return listener;
	}

	/**
	 * 残留文件项长按点击事件
	 * @param jcr 残留文件数据
	 * @return 监听事件
	 */
	private OnLongClickListener residualLongClickListener(final JunkChildResidual jcr, final int groupPosition) {
		OnLongClickListener listener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (jcr == null) {
					return false;
				}
				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dia_add_trust2).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View view) {
						if(view==null){
							return;
						}
						ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
						TextView tv = (TextView) view.findViewById(R.id.tv_name);
						iv.setImageResource(R.drawable.big_file_folder);
						tv.setText(jcr.name);
					}
				}).setSingleButtonRes(R.string.join_ignore_list, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						ContentValues values = new ContentValues();
						values.put("file_name", jcr.name);
						values.put("file_path", jcr.packageName);
						values.put("file_size", jcr.size);
						values.put("file_type", ITEMTYPE.REMAIN.ordinal());
						if (cacheHelper.addFilter(values)) {
							groups.get(groupPosition).getChildrenItems().remove(jcr);
							groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - jcr.size);
							refresh(true);
						}
					}
				});
				if(!activity.isFinishing())
				dialog.show();
				// Returns true, so the long press is consumed and the row's click listener
				// does not fire on release.
				return true;
			}
		};
		return listener;
	}

	/**
	 * 残留文件点击事件
	 * @param jcr 残留文件数据
	 * @return 监听事件
	 */
	private OnClickListener residualClickListener(final JunkChildResidual jcr, final int groupPosition) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showResidualDialog(jcr, groupPosition);
			}
		};
		return listener;
	}

	/**
	 * 缓存项长按事件
	 * @param jcc 缓存数据
	 * @return 点击监听器
	 */
	private OnLongClickListener cacheLongClickListener(final JunkChildCache jcc, final int groupPosition) {
		OnLongClickListener listener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (jcc == null) {
					return true;
				}				
				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dia_add_trust2).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View view) {
						if(view==null){
							return;
						}
						ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
						TextView tv = (TextView) view.findViewById(R.id.tv_name);
						tv.setText(jcc.name);
						iv.setImageURI(UriUtil.parseUriOrNull("app://" + jcc.packageName));
					}
				}).setSingleButtonRes(R.string.join_ignore_list, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						ContentValues values = new ContentValues();
						values.put("file_name", jcc.name);
						values.put("file_path", jcc.packageName);
						values.put("file_size", jcc.size);
						values.put("file_type", ITEMTYPE.CACHE.ordinal());
						if(cacheHelper.addFilter(values)){
							// While expanded, the sub-items sit in the same flat list as the cache
							// row. Without this step they would stay behind as rows with no
							// parent.
							if(jcc.isExpanded){//如果已经展开
								groups.get(groupPosition).getChildrenItems().removeAll(jcc.childCacheOfChild);
							}
							groups.get(groupPosition).getChildrenItems().remove(jcc);
							groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - jcc.size);
							refresh(true);
						}
					}
				});
				if(!activity.isFinishing())
				dialog.show();
				return true;
			}
		};
		return listener;
	}

	/**
	 * 展开时的点击事件(缓存项)
	 */
	private OnClickListener cacheExpandClickListener(final JunkChildCache jcc, final int groupPosition, final int childPosition) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jcc == null) {
					return;
				}
				if (groupPosition >= groups.size()) {// 组索引越界时直接返回
					return;
				}
				List<JunkChild> childs = groups.get(groupPosition).getChildrenItems();
				JunkChild child = null;
				if (childPosition < childs.size()) {
					child = childs.get(childPosition);
				}
				if (child == null || !(child instanceof JunkChildCache)) {
					return;
				}
				List<JunkChild> expandChilds = ((JunkChildCache) child).childCacheOfChild;// 被展开的包的子项列表
				if (jcc.isExpanded) {// 如果已经展开
					v.findViewById(R.id.junk_child_subscript).setVisibility(View.GONE);
					jcc.isExpanded = false;
					childs.removeAll(expandChilds);
				} else {// 如果没有展开
					v.findViewById(R.id.junk_child_subscript).setVisibility(View.VISIBLE);
					jcc.isExpanded = true;
					childs.addAll(childPosition + 1, expandChilds);
				}
				refresh(false);
			}
		};
		return listener;
	}
	
	/**
	 * With remove set, groups with null or empty child lists are dropped through the iterator. In
	 * each remaining group, the first JunkChildCache with no sub-items is removed. Either way, the
	 * list is told to redraw.
	 */
	public void refresh(boolean remove){
		if(remove){
			Iterator<JunkGroup> it = groups.iterator();
			List<JunkChild> childs = null;
			while (it.hasNext()) {
				JunkGroup group = it.next();
				if(group.getChildrenItems()==null||group.getChildrenItems().size()==0){
					it.remove();
					continue;
				}
				childs = group.getChildrenItems();
				for(JunkChild child : childs){
					 if(child instanceof JunkChildCache){//子缓存为空时删除该缓存项
						JunkChildCache cache = (JunkChildCache) child;
                         if(cache.childCacheOfChild==null||cache.childCacheOfChild.size()==0){
                        	 // The break is required because a for-each over the list would throw
                        	 // ConcurrentModificationException on the next step after this
                        	 // removal. As a result, at most one empty cache per group goes per
                        	 // call.
                        	 childs.remove(child);
                        	 break;
                         }
                    }
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Builds the residual confirm dialog. The check-box text shows how many paths the item has,
	 * and tapping it opens FileDetailsActivityPaths with the name and the list of directories.
	 */
	private void showResidualDialog(final JunkChildResidual jcr, final int groupPosition) {
		if (jcr == null) {
			return;
		}
		final MarketDialog dialog = new MarketDialog(activity);
        // 弹出框的标题
        dialog.setCustomLayout(R.layout.dialog_clean2).setTitleRes(R.string.header_residual).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
			@Override
			public void onCustomViewAdd(View view) {
				if(view==null){
					return;
				}
				view.findViewById(R.id.rl).setVisibility(View.VISIBLE);
				view.findViewById(R.id.ll).setVisibility(View.GONE);
				TextView message = (TextView) view.findViewById(R.id.dialog_message);
				TextView size = (TextView) view.findViewById(R.id.dialog_size);
				TextView checkBox = (TextView) view.findViewById(R.id.dialogcheckbox);
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						Intent intent = new Intent(activity, FileDetailsActivityPaths.class);
						intent.putExtra("title_name", jcr.name);
						// The cast requires paths to actually be an ArrayList; any other List type
						// throws ClassCastException here.
						intent.putStringArrayListExtra("dirs", (ArrayList<String>) jcr.paths);
						activity.startActivity(intent);
					}
				});
				String title = jcr.name;
				if (!TextUtils.isEmpty(title)) {
					message.setText(title);
				} else {
					message.setText(activity.getString(R.string.clean_suggest_default));
				}
				size.setText(activity.getString(R.string.size_format, SizeFormatter.formatSize(jcr.size)));
				checkBox.setText(Html.fromHtml(activity.getString(R.string.contain_number_file, jcr.paths.size())));
			}
		}).setDoubleButtonsRes(R.string.no_zh, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();				
			}
		}, R.string.clear, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is updated and redrawn before AnimationHelper.deletePaths is called on
				// the item's paths.
				dialog.cancel();
                groups.get(groupPosition).getChildrenItems().remove(jcr);
                groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - jcr.size);
                refresh(true);
				AnimationHelper.deletePaths(jcr.paths);
			}
		});
        if(!activity.isFinishing()){
			dialog.show();		
		}
	}

	/**
	 * Shows the APK's size, version, modification date and path. Choosing clear removes the row,
	 * reduces the group size, redraws, and then deletes only this one file through StorageUtils.
	 */
	private void showApkDialog(final JunkChildApk jca, final int groupPosition) {
		if (jca == null || jca.mApkData == null) {
			return;
		}
		final String apkPath = jca.mApkData.mApkPath;
		final MarketDialog dialog = new MarketDialog(activity);
		dialog.setCustomLayout(R.layout.dialog_clean2).setTitleRes(R.string.apk_file).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
			@Override
			public void onCustomViewAdd(View view) {
				if(view==null){
					return;
				}
				view.findViewById(R.id.rl).setVisibility(View.GONE);
				view.findViewById(R.id.ll).setVisibility(View.VISIBLE);
				TextView fileSize = (TextView) view.findViewById(R.id.tv_file_size);
				TextView version = (TextView) view.findViewById(R.id.tv_version);
				TextView date = (TextView) view.findViewById(R.id.tv_date);
				TextView path = (TextView) view.findViewById(R.id.tv_path);
				TextView goWhere = (TextView) view.findViewById(R.id.tv_go_details);
				goWhere.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						// Adds the APK's parent directory as a filter, then removes every APK in
						// the group under that directory and takes their sizes off the group. Only
						// paths inside the directory match, so /sdcard/dl2/x.apk stays for /sdcard/dl.
						File file = new File(apkPath);
                        // The directory filter is added only when the file still exists, and the
                        // addFilter result is not checked.
                        if (file.exists()) {
                            String fileDir = file.getParent();
                            ContentValues values = new ContentValues();
                            values.put("file_name", fileDir);
                            values.put("file_path", fileDir);
                            values.put("file_type", ITEMTYPE.APKFILE.ordinal());
                            cacheHelper.addFilter(values);
                        }
						removeApkChildren(apkPath, groupPosition);
						refresh(true);
					}
				});
				fileSize.setText(SizeFormatter.formatSize(jca.size));
				version.setText(jca.mApkData.mAppVersion);
				date.setText(CleanTimeChecker.formatDate(jca.mApkData.mlastModified));
				path.setText(apkPath);
	        }
		}).setDoubleButtonsRes(R.string.no_zh, new OnClickListener() {
			@Override public void onClick(View v) {
				dialog.cancel();
			}
		}, R.string.clear, new OnClickListener() {
			@Override public void onClick(View v) {
				dialog.cancel();
                groups.get(groupPosition).getChildrenItems().remove(jca);
                groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - jca.size);
                refresh(true);
				StorageUtils.deleteFile(new File(apkPath));
			}
		});
		if(!activity.isFinishing()){
            dialog.show();
        }
	}

	/**
	 * Does nothing for an empty path or a file that no longer exists. Matches are collected into a
	 * separate list and removed afterwards, because removing inside the for-each would throw.
	 * Worked example: a group of size 100 holding APKs of 30 and 20 under the directory ends at
	 * size 50, with both rows gone.
	 */
	private void removeApkChildren(String apkPath, int groupPosition) {
		if (TextUtils.isEmpty(apkPath)) {
			return;
		}
		File file = new File(apkPath);
		if (!file.exists()) {
			return;
		}
		String fileDir = file.getParent();
		List<JunkChild> childs = groups.get(groupPosition).getChildrenItems();
		List<JunkChildApk> toBeRemoved = new ArrayList<JunkChildApk>();
		for (JunkChild jc : childs) {
			if (jc instanceof JunkChildApk) {
				JunkChildApk jca = (JunkChildApk) jc;
				// Items whose mApkData is null are skipped; a matching item's mApkPath must be
				// non-null.
				if (jca.mApkData != null && jca.mApkData.mApkPath.startsWith(fileDir + File.separator)) {
					toBeRemoved.add(jca);
					groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - jca.size);
				}
			}
		}
		childs.removeAll(toBeRemoved);
	}
   
	/**
	 * Sends an empty message with what 257, taken from the Message pool, to the caller's handler.
	 */
	private void sendRefreshMessage(){
		Message msg = Message.obtain();
		msg.what = 257;
		handler.sendMessage(msg);
	}
	 
	/**
	 * 组项的选中取消事件
	 */
	private OnClickListener groupClickListener(final JunkGroup jcGroup){
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (jcGroup == null) {
						return;
					}
					try {
						int state = jcGroup.getSelect();
						if (2 == state || 0 == state) {
							state = 1;
						}else{
							state = 0;
						}
						jcGroup.setSelect(state);
						setGroupSelection(state, jcGroup);
						sendRefreshMessage();
						refresh(false);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			};
			return listener;
	}
	
	/**
	 * Sets each child, and each cache's sub-items, to the group state. A cache with a null or
	 * empty sub-list is skipped entirely and keeps its own state.
	 */
	private void setGroupSelection(int state,JunkGroup group){
		if (group == null) {
			return;
		}
		List<JunkChild> childs = group.getChildrenItems();
		if (childs == null || childs.size() <= 0) {
			return;
		}
		for (JunkChild jc : childs) {
			if (jc instanceof JunkChildCache) {
				JunkChildCache jcc = (JunkChildCache) jc;
				List<JunkChild> cochilds = jcc.childCacheOfChild;
				if (cochilds == null || cochilds.size() <= 0) {
					continue;
				}
				for (JunkChild jcoc : cochilds) {
					jcoc.setSelect(state);
				}
				jc.setSelect(state);//决定自己状态
			} else {
				jc.setSelect(state);
			}
		}
	}
	
	/**
	 * 根据子项目状态计算组项状态
	 * @param group 清理组数据
	 * @return 组状态
	 */
	private int computeGroupState(JunkGroup group){
		if(group==null){
			return 0;
		}
		int state=0;
		List<JunkChild> childs = group.getChildrenItems();
		if(childs==null||childs.size()==0){
			return state;
		}
		JunkChild first=childs.get(0);
		if(1==first.getSelect()){//全选
			boolean hasNotAll=false;//取消的有
			for(JunkChild child:childs){
				if(1!=child.getSelect()){
					hasNotAll=true;
					break;
				}
			}
			if(hasNotAll){//取消的中再有选中的
				state=2;
			}else{
				state=1;					
			}				
		}else if(first.getSelect()==0){//全不选
			boolean hasAll=false;//选中的有
			for(JunkChild child:childs){
				if(child.getSelect()!=0){//有1和2的中
					hasAll=true;
					break;
				}
			}
			if(hasAll){//全不选时，选中的中再细为取消和部分选中，故全不选1的里面只会存在选中和部分选中
				state=2;
			}else{
				state=0;					
			}
		}else if(2==first.getSelect()){//不全选
			state=2;
		}
		return state;
	}
	
	/**
	 * 计算包的缓存和子缓存的总状态
	 * @param jcc 包的缓存和子缓存
	 * @return 1全选 2部分选中 0全不选
	 */
	private int computeCacheState(JunkChildCache jcc){
		if(jcc==null){
			return 0;
		}
		int state=0;
		List<JunkChild> childs = jcc.childCacheOfChild;//包的子缓存列表
		if(childs==null||childs.size()==0){
			return state;
		}
		JunkChild first=childs.get(0);
		if(1==first.getSelect()){//全选
			boolean hasNotAll=false;//取消的有
			for(JunkChild child:childs){
				if(1!=child.getSelect()){
					hasNotAll=true;
					break;
				}
			}
			if(hasNotAll){//取消的中再有选中的
				state=2;
			}else{
				state=1;					
			}				
		}else if(first.getSelect()==0){//全不选
			boolean hasAll=false;//选中的有
			for(JunkChild child:childs){
				if(child.getSelect()!=0){//有1和2的中
					hasAll=true;
					break;
				}
			}
			if(hasAll){//全不选时，选中的中再细为取消和部分选中，故全不选1的里面只会存在选中和部分选中
				state=2;
			}else{
				state=0;					
			}
		}else if(2==first.getSelect()){//不全选
			state=2;
		}
		return state;
	}

	/**
	 * 在指定组中按包名查找缓存项
	 */
	private JunkChildCache findCacheByPackage(int groupPosition, String packageName) {
		for (JunkChild jc : groups.get(groupPosition).getChildrenItems()) {
			if (jc instanceof JunkChildCache) {
				JunkChildCache jcc = (JunkChildCache) jc;
				if (jcc.packageName.equals(packageName)) {
					return jcc;
				}
			}
		}
		return null;
	}
    
	/**
	 * Holds the header row's views. setCheckState maps state 0 to plain, 1 to selected and 2 to
	 * activated on API 11 and above. State 2 leaves the selected flag unchanged. Below API 11,
	 * state 2 shows the same image as state 0, and any other value leaves the view untouched.
	 */
	@SuppressLint("NewApi")
	static final class GroupViewHolder {
		TextView nameView;
		TextView countView;
		ImageView iconView;
		View bottomLine;
		View topLine;
		ImageView checkView;
		
		public void setCheckState(int state){
			if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
				if (state == 1) {
					checkView.setActivated(false);
					checkView.setSelected(true);
				} else if (state == 0) {
					checkView.setActivated(false);
					checkView.setSelected(false);
				} else if (state == 2) {
					checkView.setActivated(true);
				}
			} else {
				if (state == 1) {
					checkView.setImageResource(R.drawable.checkbox_select);
				} else if (state == 0) {
					checkView.setImageResource(R.drawable.clean_checkbox_normal);
				} else if (state == 2) {
					checkView.setImageResource(R.drawable.clean_checkbox_normal);
				}
			}
		}
	}
	
	/**
	 * Holds the views of both child layouts, but each holder fills only the fields for the layout
	 * it was inflated with. setCheckState works like the header's version and acts only on the
	 * normal layout's checkView.
	 */
	@SuppressLint("NewApi")
	static final class ChildViewHolder{
		TextView nameView;
		TextView sizeView;
		TextView labelView;
		ImageView checkView;
		ImageView iconView;
		FrameLayout subscriptView;
		LinearLayout layout;

		// 以下为三级子项视图
		TextView typeNameView;
		TextView typeSizeView;
		ImageView typeIconView;
		ImageView typeCheckView;
		LinearLayout threeLevelLayout;
		
		public void setCheckState(int state){
			if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
				if (state == 1) {
					checkView.setActivated(false);
					checkView.setSelected(true);
				} else if (state == 0) {
					checkView.setActivated(false);
					checkView.setSelected(false);
				} else if (state == 2) {
					checkView.setActivated(true);
				}
			} else {
				if (state == 1) {
					checkView.setImageResource(R.drawable.checkbox_select);
				} else if (state == 0) {
					checkView.setImageResource(R.drawable.clean_checkbox_normal);
				} else if (state == 2) {
					checkView.setImageResource(R.drawable.clean_checkbox_normal);
				}
			}
		}
	}
		
}
