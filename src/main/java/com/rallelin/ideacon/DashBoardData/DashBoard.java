/*
 * Shows a grid of image buttons and sends each tap to a screen. Some screens start as new
 * activities with a custom transition. Others go through the host activity's replaceFragment,
 * which also turns off the action bar's home and up button. The host must be a MainActivityOld,
 * because most paths cast getActivity() to it. When its view is created, the fragment asks the
 * host to replace it right away: with the agenda fragment carrying an event id, or with the
 * members-area fragment, depending on the showEvent argument.
 */
package com.rallelin.ideacon.DashBoardData;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallelin.ideacon.Community.CommitteMainFragment;
import com.rallelin.ideacon.ConferenceApplication;
import com.rallelin.ideacon.ContactUs.ContactUsFragment;
import com.rallelin.ideacon.Events.NotesListActivity;
import com.rallelin.ideacon.Location.VenueFragment;
import com.rallelin.ideacon.MainActivityOld;
import com.rallelin.ideacon.MembersArea.MembersAreaFragment;
import com.rallelin.ideacon.Notification.NotificationActivity;
import com.rallelin.ideacon.QuetionAnswer.QAFrag;
import com.rallelin.ideacon.R;
import com.rallelin.ideacon.Util.UserDataPreferences;
import com.rallelin.ideacon.db.TagsDbAdapter;
import com.rallelin.ideacon.loginandupdate.UpdateProfileActivity;

/**
 * Implements OnClickListener itself, so the single onClick switch serves all eight buttons that
 * initViews registers.
 */
public class DashBoard extends Fragment implements View.OnClickListener {

    private TagsDbAdapter tagsDbAdapter;
    /**
     * Set from the app_name string each time a view is created. Being public and static, it is
     * shared by all instances and can be read without a fragment reference.
     */
    public static String appName = "";
    private ImageView profileButton, venueButton, notesButton, qaButton, attachmentButton, committeeButton, contactButton, notificationButton;
    private Configuration configuration;
    private DisplayMetrics displayMetrics;
    /**
     * Taken from ConferenceApplication in onCreateView, and used by the open methods that send
     * analytics events, so those methods must not run before the view exists.
     */
    private Tracker tracker;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemSearch = menu.findItem(R.id.itemSearch);

        itemSearch.setVisible(false);

        MenuItem itemAbout = menu.findItem(R.id.itemAbout);

        itemAbout.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clones the inflater with a PollsTheme wrapper so the dashboard layout inflates with that
        // theme whatever the activity's theme is.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.PollsTheme));
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        View view = localInflater.inflate(R.layout.dashboard_grid, container, false);
        // Must come after inflate, because initViews looks up the button ids inside this view.
        initViews(view);
        appName = getString(R.string.app_name);
        tagsDbAdapter = new TagsDbAdapter(getActivity());
        // The cast requires the application class to be ConferenceApplication.
        tracker = ((ConferenceApplication) getActivity().getApplication()).getTracker();
        displayMetrics = getResources().getDisplayMetrics();
        configuration = getResources().getConfiguration();

        try {
            // getBoolean returns false when showEvent is absent, which leads to the members-area
            // branch. If there is no argument bundle at all, the call throws and no replacement
            // happens.
            if (getArguments().getBoolean("showEvent")) {
                Bundle args = new Bundle();
                // A fresh Bundle holding only eventId is set on the host's agendaFragment instance
                // before that instance is shown.
                args.putString("eventId", getArguments().getString("eventId"));
                ((MainActivityOld) getActivity()).agendaFragment.setArguments(args);
                ((MainActivityOld) getActivity()).replaceFragment(((MainActivityOld) getActivity()).agendaFragment, "Agenda");
                ((MainActivityOld) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                ((MainActivityOld) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
            } else {
                ((MainActivityOld) getActivity()).replaceFragment(new MembersAreaFragment(), "Delegate Directory");

                ((MainActivityOld) getActivity()).getSupportActionBar()
                        .setDisplayHomeAsUpEnabled(false);
                ((MainActivityOld) getActivity()).getSupportActionBar()
                        .setHomeButtonEnabled(false);
            }
        } catch (Exception e) {
            // Any failure in this block, such as a missing argument bundle or a host that is not
            // MainActivityOld, is only logged, and the dashboard view is still returned.
            e.printStackTrace();
        }

        return view;
    }

    private void initViews(View view) {

        // onClick switches on these same view ids, so reassigning a button here means changing its
        // case there too.
        qaButton = (ImageView) view.findViewById(R.id.imageView2);
        notificationButton = (ImageView) view.findViewById(R.id.imageView4);
        notesButton = (ImageView) view.findViewById(R.id.imageView6);
        attachmentButton = (ImageView) view.findViewById(R.id.imageView7);
        committeeButton = (ImageView) view.findViewById(R.id.imageView8);
        contactButton = (ImageView) view.findViewById(R.id.imageView9);
        venueButton = (ImageView) view.findViewById(R.id.imageView5);
        profileButton = (ImageView) view.findViewById(R.id.imageView10);

        qaButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        notesButton.setOnClickListener(this);
        attachmentButton.setOnClickListener(this);
        committeeButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        venueButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);

        initState();
    }

    private void initState() {

    }

    @Override
    public void onClick(View v) {
        // Each case maps one button id to its target. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.imageView2:
                openQuiz();
                break;
            case R.id.imageView4:
                // overridePendingTransition is called right after startActivity so the custom
                // enter and exit animations apply to this launch.
                startActivity(new Intent(getContext(), NotificationActivity.class));
                getActivity().overridePendingTransition(R.anim.animation, R.anim.animation2);
                break;
            case R.id.imageView6:
                startActivity(new Intent(getContext(), NotesListActivity.class));
                getActivity().overridePendingTransition(R.anim.animation, R.anim.animation2);
                break;
            case R.id.imageView7:
                openAttachments();
                break;
            case R.id.imageView8:
                openCommittee();
                break;
            case R.id.imageView9:
                openContactUs();
                break;
            case R.id.imageView5:
                openVenue();
                break;
            case R.id.imageView10:
                // The profile screen opens with the default transition, unlike the other activity
                // launches.
                startActivity(new Intent(getContext(), UpdateProfileActivity.class));
                break;
            default:
                break;
        }
    }

    public void openQuiz() {
        // Profile must be completed before the quiz can be opened
        if (!UserDataPreferences.isProfileUpdated(getActivity())) {
            // On this path the quiz is not opened, so after updating the profile the user has to
            // tap the quiz button again. The isMemberArea extra is passed to the profile screen.
            Intent i = new Intent(getActivity(), UpdateProfileActivity.class);
            i.putExtra("isMemberArea", true);
            startActivity(i);
        } else {
            // The analytics event is sent before the fragment swap, so a tap is counted even if
            // the swap then fails.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Q & A")
                    .setAction("Question And Answers")
                    .setLabel("submit")
                    .build());
            ((MainActivityOld) getActivity()).replaceFragment(new QAFrag(), "Quiz & Polls");

            ((MainActivityOld) getActivity()).getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(false);
            ((MainActivityOld) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        }

    }
    /**
     * Sends its analytics event first, then asks the host to show the committee fragment and hides
     * the home button.
     */
    private void openCommittee() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Organizing Committee")
                .setAction("Community")
                .setLabel("submit")
                .build());
        ((MainActivityOld) getActivity()).replaceFragment(new CommitteMainFragment(), "Organizing Committee");

        ((MainActivityOld) getActivity()).getSupportActionBar()
                .setDisplayHomeAsUpEnabled(false);
        ((MainActivityOld) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
    }

    /**
     * The only fragment-free entry among the private open methods: it starts the attachment list
     * as a separate activity.
     */
    private void openAttachments() {
        startActivity(new Intent(getActivity(), DashBoardAttachment.class));
        getActivity().overridePendingTransition(R.anim.animation, R.anim.animation2);
    }

    /**
     * Sends its analytics event first, then asks the host to show the venue fragment.
     */
    private void openVenue() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Venue Details")
                .setAction("Near By Location")
                .setLabel("submit")
                .build());
        ((MainActivityOld) getActivity()).replaceFragment(new VenueFragment(), "Venue Details");

        ((MainActivityOld) getActivity()).getSupportActionBar()
                .setDisplayHomeAsUpEnabled(false);
        ((MainActivityOld) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
    }
    /**
     * Same steps as openVenue, but with the Contact Us category and fragment.
     */
    private void openContactUs() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Contact Us Screen")
                .setAction("Contact Us")
                .setLabel("submit")
                .build());
        ((MainActivityOld) getActivity()).replaceFragment(new ContactUsFragment(), "Contact Us");

        ((MainActivityOld) getActivity()).getSupportActionBar()
                .setDisplayHomeAsUpEnabled(false);
        ((MainActivityOld) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
    }

}
