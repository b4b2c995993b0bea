/*
 * Lists chat threads newest first, polls the server for updates while the screen is visible,
 * filters by search text and opens a thread's chat on tap. reloadThreadList fetches all messages,
 * keeps one message per thread in uniqueThreads, sorts them and gives them to the adapter. While a
 * search is active it runs onQueryTextChange on the new threads instead. A Handler-driven runnable
 * built in onCreateView reloads every RELOAD_TIME milliseconds from onResume until onPause,
 * skipping a reload while a request is pending or a search is active. Rows show read ticks on the
 * user's own messages and a bold prefix on unread messages from others.
 */
package com.dradarel.Trucker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.annimon.stream.Stream;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.Utils.Utils;
import com.dradarel.Trucker.model.ChatThreadMessage;
import com.dradarel.Trucker.model.LoginSession;
import com.dradarel.Trucker.model.User;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreadListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    /**
     * The poll interval in milliseconds: 5 * 1000 = 5000, so five seconds between timer runs.
     */
    public static int RELOAD_TIME = 5 * 1000;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.threadsRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.searchView1)
    SearchView searchView1;

    ThreadListRecyclerViewAdapter adapter;

    LocalizationManager lm;

    MainActivity mainActivity;
    Unbinder unbinder;

    /**
     * False until the first response after each onResume; while it is false, a reload shows the
     * refresh spinner.
     */
    Boolean didFirstLoad = false;
    /**
     * onQueryTextChange sets this for non-empty text, and the timer then skips its polls so
     * results are not replaced mid-search.
     */
    Boolean isSearching = false;
    /**
     * A Handler created this way is bound to the looper of the thread that constructs the
     * fragment, and it runs the poll runnable there.
     */
    Handler timerHandler = new Handler();
    Runnable timerRunnable;
    /**
     * Prevents overlapping requests: it is set before the API call and cleared at the end of its
     * callback.
     */
    Boolean isReloading = false;

    /**
     * Holds one message per thread, rebuilt on each response; it is the unfiltered source that
     * searches filter.
     */
    List<ChatThreadMessage> uniqueThreads = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            mainActivity = (MainActivity)context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.setTitle(LocalizationManager.getInstance().getString(Localization.Messages));

            // Resetting didFirstLoad makes the first poll after returning show the spinner; a
            // delay of 0 runs that poll right away, and the runnable then schedules itself.
            didFirstLoad = false;
            timerHandler.postDelayed(timerRunnable, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the self-rescheduling loop, which would otherwise keep posting itself after the
        // fragment leaves the screen.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers the FontAwesome module so the "{fa-...}" tokens set on row text views render
        // as icons.
        Iconify.with(new FontAwesomeModule());

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_thread_list, container, false);
        lm = LocalizationManager.getInstance();
        unbinder = ButterKnife.bind(this, view);

        adapter = new ThreadListRecyclerViewAdapter(getActivity(), recyclerView, new ArrayList<>());

        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        swipeRefreshLayout.setOnRefreshListener(this);
        searchView1.setOnQueryTextListener(this);

        // Reschedules itself after every run, whether or not it reloaded, so polling picks up
        // again as soon as a search is cleared.
        timerRunnable = new Runnable() {

            @Override
            public void run() {
                if (!isReloading && !isSearching) {
                    reloadThreadList();
                }
                timerHandler.postDelayed(timerRunnable, RELOAD_TIME);
            }
        };

        // Opening the list clears the user's new-messages flag and saves the user back to storage.
        User loggedUser = LoginSession.getInstance().getLoggedUser();
        if (loggedUser != null) {
            loggedUser.areNewMessages = false;
            LoginSession.getInstance().saveUserToStorage(loggedUser);
        }

        return view;

    }
    public void reloadThreadList() {
        // Returns early while a request is pending, so a pull to refresh during a timer poll sends
        // no second request.
        if (isReloading) return;
        if (!didFirstLoad && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        isReloading = true;
        TruckerAPI.getInstance().getChatThreadMessageList(new ResponseCallback<Boolean, List<ChatThreadMessage>>() {
            @Override
            public void callback(Boolean success, List<ChatThreadMessage> messages) {
                // When messages is null, uniqueThreads keeps the previous threads, which are
                // sorted and shown again.
                if (messages != null) {
                    uniqueThreads = new ArrayList<>();

                    // Reversing first makes the dedup keep, for each thread, the message that
                    // comes last in the response; for example, [A1, B1, A2] becomes [A2, B1, A1],
                    // and A2 and B1 are kept.
                    Collections.reverse(messages);

                    for(ChatThreadMessage threadMessage: messages) {
                        if (!Stream.of(uniqueThreads).anyMatch(m->m.threadId.equals(threadMessage.threadId))) {
                            uniqueThreads.add(threadMessage);
                        }
                    }
                }

                // Newest first. Equal timestamps compare as 0, so those threads keep their order.
                Collections.sort(uniqueThreads, (thread1, thread2) -> {
                    if (Utils.isDateAfterDate(thread2.timestamp, thread1.timestamp)) {
                        return 1;
                    } else if (Utils.isDateAfterDate(thread1.timestamp, thread2.timestamp)) {
                        return -1;
                    } else {
                        return 0;
                    }
                });

                // The timer skips polling while searching, but a pull to refresh reloads; the
                // search text is then applied again to the new threads.
                if (isSearching && searchView1 != null) {
                    onQueryTextChange(searchView1.getQuery().toString());
                } else {
                    adapter.objectList.clear();
                    adapter.objectList.addAll(uniqueThreads);
                    adapter.notifyDataSetChanged();
                }
                // swipeRefreshLayout is null after the view is unbound, so a late response skips
                // the spinner.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (!didFirstLoad) {
                    didFirstLoad = true;
                }
                isReloading = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        reloadThreadList();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        List<ChatThreadMessage> filteredMessages = new ArrayList<>();
        // Any non-empty text starts a search, with case-insensitive substring matching on thread
        // name or author username; for example "bob" matches the author "Bobby".
        if (newText.length() > 0) {
            isSearching = true;
            filteredMessages = Stream.of(uniqueThreads).filter(m -> m.threadName.toLowerCase().contains(newText.toLowerCase())
                    || m.authorUsername.toLowerCase().contains(newText.toLowerCase())).toList();
        } else {
            isSearching = false;
            // Empty text ends the search and shows all threads again; addAll copies the entries
            // into the adapter's own list.
            filteredMessages = uniqueThreads;
        }

        adapter.objectList.clear();
        adapter.objectList.addAll(filteredMessages);
        adapter.notifyDataSetChanged();

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    public class ThreadListRecyclerViewAdapter extends RecyclerView.Adapter<ThreadListRecyclerViewAdapter.ThreadItemViewHolder> {
        public List<ChatThreadMessage> objectList;

        Context context;
        RecyclerView aRecyclerView;

        private int TYPE_HEADER = 0;
        private int TYPE_ITEM = 1;

        public ThreadListRecyclerViewAdapter(Activity context, RecyclerView recyclerView, List<ChatThreadMessage> objectList) {
            super();
            aRecyclerView = recyclerView;
            this.objectList = objectList;
        }

        @Override
        @NonNull
        public ThreadItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thread_list_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the recycler view at click time, so each view's
                    // single listener stays correct after rebinding; the bounds check ignores
                    // clicks that match no list entry.
                    int itemPosition = aRecyclerView.getChildLayoutPosition(view);
                    if (itemPosition >= 0 && itemPosition < objectList.size()) {
                        final ChatThreadMessage chatThreadMessage = objectList.get(itemPosition);

                        if (mainActivity != null) {
                            // Passes the thread's id and name to a new ChatFragment, then shows
                            // it.
                            ChatFragment chatFragment = new ChatFragment();
                            chatFragment.currentThreadId = chatThreadMessage.threadId;
                            chatFragment.currentThreadName = chatThreadMessage.threadName;
                            mainActivity.showFragment(chatFragment);
                        }
                    }
                }
            });
            return new ThreadItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ThreadItemViewHolder holder, int position) {
            ChatThreadMessage aChatThreadMessage = objectList.get(position);
            holder.threadName.setText(aChatThreadMessage.threadName);
            holder.lastMessage.setText(aChatThreadMessage.message);
            holder.timestamp.setText(aChatThreadMessage.timestamp);
            holder.sender.setText(aChatThreadMessage.authorUsername + ":");
            // Without a thread color the icon shows the layout's color.
            if (aChatThreadMessage.threadColor != null) {
                holder.icon.setTextColor(Color.parseColor(aChatThreadMessage.threadColor));
            } else {
                holder.icon.setTextColor(ContextCompat.getColor(holder.icon.getContext(), R.color.LnfDarkGrayColor));
            }
            // The style is reset first because a recycled view may still be bold from an unread
            // row it showed before.
            holder.lastMessage.setTypeface(null, Typeface.NORMAL);

            User loggedUser = LoginSession.getInstance().getLoggedUser();
            String currentLoggedUserId = "";
            if (loggedUser != null) {
                currentLoggedUserId = loggedUser.id;
            }

            // The user's own messages hide the sender label and may show a double tick; messages
            // from other users show the sender and may be marked unread.
            if (aChatThreadMessage.authorUserId.equals(currentLoggedUserId)) {
                holder.sender.setVisibility(View.GONE);
                String threadLastReadMessageIdByAll = aChatThreadMessage.threadLastReadMessageIdByAll;
                if (threadLastReadMessageIdByAll != null) {
                    // Compares ids as integers: when the last message read by everyone has a
                    // smaller id than this message, the first color is used, otherwise the second;
                    // for example, read-by-all "41" and message "42" give the first color.
                    String color = Integer.parseInt(threadLastReadMessageIdByAll) < Integer.parseInt(aChatThreadMessage.id) ? "#b2b2b2" : "#0089f9";
                    holder.tick.setText("{fa-check}{fa-check}");
                    holder.tick.setTextColor(Color.parseColor(color));
                    holder.tick.setVisibility(View.VISIBLE);
                } else {
                    holder.tick.setVisibility(View.GONE);
                }
            } else {
                holder.sender.setVisibility(View.VISIBLE);
                holder.tick.setVisibility(View.GONE);

                // A message counts as unread when there is no last-read id or its id is greater;
                // for example, last read "7" and message "9" make the text bold with the localized
                // new-message prefix.
                if (aChatThreadMessage.threadLastReadMessageIdByCurrentUser == null || Integer.parseInt(aChatThreadMessage.id) > Integer.parseInt(aChatThreadMessage.threadLastReadMessageIdByCurrentUser)) {
                    holder.lastMessage.setTypeface(holder.lastMessage.getTypeface(), Typeface.BOLD);
                    holder.lastMessage.setText(lm.getString(Localization.NewMessage) + " " + aChatThreadMessage.message);
                }
            }
        }

        @Override
        public int getItemCount() {
            return objectList.size();
        }

        public class ThreadItemViewHolder extends RecyclerView.ViewHolder {

            public TextView badge;
            public TextView icon;
            public TextView threadName;
            public TextView lastMessage;
            public TextView timestamp;
            public TextView arrow;
            public TextView sender;
            public TextView tick;

            public ThreadItemViewHolder(View view) {
                super(view);

                icon = (TextView) view.findViewById(R.id.chat_thread_icon);
                // The icon glyphs are set once per view holder, and binding changes only their
                // color.
                icon.setText("{fa-users}");

                threadName = (TextView) view.findViewById(R.id.chat_thread_from);
                lastMessage = (TextView) view.findViewById(R.id.chat_thread_message);
                timestamp = (TextView) view.findViewById(R.id.chat_thread_timestamp);
                arrow = (TextView) view.findViewById(R.id.chat_thread_arrow);
                arrow.setText("{fa-angle-right}");
                sender = (TextView) view.findViewById(R.id.chat_thread_sender);
                tick = (TextView) view.findViewById(R.id.chat_thread_tick);
                // Hidden until onBindViewHolder decides whether the tick applies.
                tick.setVisibility(View.GONE);
            }
        }
    }
}
