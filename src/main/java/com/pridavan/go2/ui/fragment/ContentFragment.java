/*
 * Shows one column's templates in a staggered grid, pages newer and older items from the server,
 * and opens a screen chosen by each item's model type. request fetches a page for the column name
 * taken from the fragment arguments. Items with a nonzero parent id are moved out of the page into
 * the sons map, keyed by parent id, and the rest go to the adapter. Tapping a grid item either
 * opens it directly or, when sons holds children for its id, shows a dialog that shares the same
 * map and sends its taps back through onGridItemClick.
 */
package com.pridavan.go2.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseGridStaggeredFragment;
import com.pridavan.go2.bean.ModelType;
import com.pridavan.go2.bean.Model_item;
import com.pridavan.go2.bean.TempletAll;
import com.pridavan.go2.http.Request;
import com.pridavan.go2.http.TempletAllListRespons;
import com.pridavan.go2.ui.ActiveActivity;
import com.pridavan.go2.ui.BirthdayActivity;
import com.pridavan.go2.ui.EssayActivity;
import com.pridavan.go2.ui.GameActivity;
import com.pridavan.go2.ui.MakePageFaceActivity;
import com.pridavan.go2.ui.MakePageInfiniteActivity;
import com.pridavan.go2.ui.MakePageQuestionActivity;
import com.pridavan.go2.ui.RecruitActivity;
import com.pridavan.go2.ui.VoteActivity;
import com.pridavan.go2.ui.WebModelActivity;
import com.pridavan.go2.ui.WebShowActivity;
import com.pridavan.go2.ui.adapter.GridViewAdapter;
import com.pridavan.go2.ui.widget.GridViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ContentFragment extends BaseGridStaggeredFragment<Model_item> {

	/**
	 * Read from the arguments in onCreate and sent with every request; it stays null when no
	 * arguments were set.
	 */
	private String column;

	private GridViewDialog gridViewDialog;

	/**
	 * This same map object is handed to GridViewDialog, so children gathered by later requests are
	 * visible to the dialog too.
	 */
	private HashMap<Integer, List<Model_item>> sons = new HashMap<Integer, List<Model_item>>();

	/**
	 * The name travels in the arguments bundle under "column", so a recreated fragment gets it
	 * back in onCreate.
	 */
	public static ContentFragment newInstance(String column) {
		ContentFragment content = new ContentFragment();
		Bundle b = new Bundle();
		b.putString("column", column);
		content.setArguments(b);
		return content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			column = getArguments().getString("column");
		}

	}

	/**
	 * The intent is built in two steps: name, id and stars go on every intent, then the switch
	 * picks the target activity and adds that case's extras, such as url for quesion, pages, tool
	 * and game, and the whole item for quesion.
	 */
	public void onGridItemClick(Model_item item) {
		Intent intent = new Intent();
		intent.putExtra("modelName", item.getModelName());
		intent.putExtra("modelId", item.getModelId());
		intent.putExtra("modelStars", item.getModelStars());

		// A model type string that matches no ModelType constant takes the default branch, as
		// show does.
		ModelType type;
		try {
			type = ModelType.valueOf(item.getModelType());
		} catch (IllegalArgumentException e) {
			type = ModelType.show;
		}
		switch (type) {

		case quesion:
			intent.setClass(getActivity(), WebModelActivity.class);
			intent.putExtra("model", item);
			intent.putExtra("url", item.getUrl());
			break;
		case quesion2:
			intent.setClass(getActivity(), MakePageQuestionActivity.class);
			break;
		case infinite:
			intent.setClass(getActivity(), MakePageInfiniteActivity.class);
			break;
		case pages:
			intent.setClass(getActivity(), WebShowActivity.class);
			intent.putExtra("url", item.getUrl());
			break;
		case tool:
			intent.putExtra("url", item.getUrl());
			intent.setClass(getActivity(), BirthdayActivity.class);
			break;
		case activity:
			intent.setClass(getActivity(), ActiveActivity.class);
			break;
		case recruit:
			intent.setClass(getActivity(), RecruitActivity.class);
			break;
		case vote:
			intent.setClass(getActivity(), VoteActivity.class);
			break;
		case game:
			intent.putExtra("url", item.getUrl());
			intent.setClass(getActivity(), GameActivity.class);
			break;
		case essay:// 文章 主题
			intent.setClass(getActivity(), EssayActivity.class);
			break;
		// The raw type string is forwarded here because this branch serves both show and every
		// unrecognised type.
		default:
			intent.putExtra("modelType", item.getModelType());
			intent.setClass(getActivity(), MakePageFaceActivity.class);
			break;
		}
		startActivity(intent);
	}

	@Override
	public void fillData() {
		// Taps inside the dialog are mapped to a model through gridViewDialog.getModel and then
		// launched exactly like grid taps.
		gridViewDialog = new GridViewDialog(getActivity(),
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						onGridItemClick(gridViewDialog
								.getModel(position));

					}

				}, sons);

		// The adapter starts empty; the request at the end of this method fills it.
		mAdapter = new GridViewAdapter(getActivity(),
				new ArrayList<Model_item>());
		((GridViewAdapter) mAdapter)
				.setOnItemClickListener(new GridViewAdapter.OnItemClickListener() {

					@Override
					public void OnItemClickListener(int position) {
						// items with children open a dialog listing them
						List<Model_item> list = sons
								.get(mAdapter.getData().get(position)
										.getModelId());
						// Lookup uses the tapped item's model id; for example, an item with id 5
						// opens the dialog titled with its name when sons has key 5, and otherwise
						// launches its screen directly.
						if (list == null) {
							onGridItemClick(mAdapter
									.getItem(position));
						} else {
							gridViewDialog
									.show(mAdapter
											.getItem(position).getModelId(),
											mAdapter
													.getItem(position)
													.getModelName());
						}

					}
				});

		gridView.setAdapter(mAdapter);

		// The first load asks for new data with id 0 and status "up", the same cursor used below
		// when the grid is empty.
		request(GET_NEW, 0, "up");
	}

	@Override
	public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.content, container, false);
	}

	/**
	 * The newest shown item's id and status form the cursor for newer data; an empty grid falls
	 * back to the initial request.
	 */
	@Override
	public void getNewData(Model_item first) {
		if (first == null) {
			request(GET_NEW, 0, "up");
		} else {
			request(GET_NEW, first.getModelId(), first.getModelStatus());
		}

	}

	/**
	 * With no last item there is nothing to page back from, so this reloads from the start with
	 * GET_NEW instead of GET_OLD.
	 */
	@Override
	public void getOldData(Model_item last) {
		if (last == null) {
			request(GET_NEW, 0, "up");
		} else {
			request(GET_OLD, last.getModelId(), last.getModelStatus());
		}

	}

	public void request(final String type, int id, String status) {
		Request.getInstance().findTempletList(getActivity(), type, id, status,
				column, new TempletAllListRespons() {

					@Override
					public void onSuccess(TempletAll response) {

						// A missing or empty list only shows a toast, but still falls through to
						// finish the refresh below.
						if (response.getAll() == null
								|| response.getAll().size() == 0) {
							showToast(R.string.toast_notdata);
						} else {

							// group child items under their parent id
							for (int i = 0; i < response.getAll().size(); i++) {
								Model_item item = response.getAll().get(i);
								// Parent id 0 marks a top-level item; any other value files the
								// item under that parent.
								if (item.getParentId() != 0) {
									if (sons.get(item.getParentId()) == null) {
										sons.put(item.getParentId(),
												new ArrayList<Model_item>());
									}
									sons.get(item.getParentId()).add(item);
								}

							}

							// Children are removed only after the grouping loop, so the index loop
							// above never sees the list shrink. For example, page [A(parent 0),
							// B(parent 7), C(parent 7)] gives sons[7] = [B, C], and the adapter
							// gets [A].
							for (Integer parentId : sons.keySet()) {
								for (Model_item item : sons.get(parentId)) {
									response.getAll().remove(item);
								}
							}

							if (type == GET_NEW) {
								mAdapter.addNew(response.getAll());
							} else {
								mAdapter.addOld(response.getAll());
							}
							mAdapter.notifyDataSetChanged();
						}
						// Both branches reach this point, so the pull indicator and footer are
						// reset whether or not data arrived.
						gridView.onRefreshComplete();
						hideFoot();
					}

				});

	}
}
