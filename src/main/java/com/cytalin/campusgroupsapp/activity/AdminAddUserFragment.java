/*
 * Shows a form that creates a user or, in edit mode, updates one, optionally as part of an event
 * check-in. Setup runs as a callback chain. onActivityCreated binds the views and requests student
 * types, and updateStudentTypes builds that spinner and requests graduation years.
 * updateYearOfGrad then builds the year spinner and, when editing, requests the profile that
 * updateStudentProfileDetail copies into the fields. Both spinner lists get a placeholder at index
 * 0, and the selection listeners keep the chosen text and lookup id in fields that saveUser sends.
 * Save results come back through addNewUser or updateUser, which close the form and, for a
 * check-in, open ticketing for the returned student.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.SpinnerAdapter;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.ProfileDetail;
import com.cytalin.campusgroupsapp.model.StudentType;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.List;

/**
 * Each controller is created with a string equal to the name of the public method here that
 * receives its result, so a renamed callback needs that string changed in step.
 */
public class AdminAddUserFragment extends BaseFragment implements View.OnClickListener {

    private EditText tvFirstName, tvLastName, tvEmail, tvCompanyName, tvBio;
    private Spinner studentType, yearOfGrad;
    /**
     * Text of the current spinner selections, set to placeholder strings in prepareViews and
     * replaced whenever a selection listener fires.
     */
    private String strStudentype, strYearOfGrad;
    private LinearLayout llShowOptions, llShowMore;
    private List<StudentType> studentTypeList, gradList;
    /**
     * Lookup ids of the selected rows; 0 for a placeholder row and also before any selection,
     * since int fields start at 0.
     */
    private int studentLookUp, yearOfGradLookUp;
    /**
     * When true, a successful save opens GiveTicketsFragment for the returned student instead of
     * only closing the form.
     */
    private boolean isEventCheckin;
    /**
     * mEventId is sent with every save and handed on to ticketing; studentId selects the profile
     * to load and the user to update.
     */
    private String mEventId, studentId;
    private boolean isEdit;

    public AdminAddUserFragment() {
    }

    /**
     * All four values are kept in fields and also in the arguments, so a fragment the framework
     * recreates through the no-arg constructor restores them in onActivityCreated.
     */
    public AdminAddUserFragment(boolean isEventCheckin, String mEventId, boolean isEdit, String studentId) {
        this.isEventCheckin = isEventCheckin;
        this.mEventId = mEventId;
        this.isEdit = isEdit;
        this.studentId = studentId;
        Bundle args = new Bundle();
        args.putBoolean("isEventCheckin", isEventCheckin);
        args.putString("mEventId", mEventId);
        args.putBoolean("isEdit", isEdit);
        args.putString("studentId", studentId);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent view; the framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.add_user_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Each read falls back to the field's current value, so a missing key keeps what the
            // constructor set.
            isEventCheckin = args.getBoolean("isEventCheckin", isEventCheckin);
            mEventId = args.getString("mEventId", mEventId);
            isEdit = args.getBoolean("isEdit", isEdit);
            studentId = args.getString("studentId", studentId);
        }
        prepareViews();
        // This starts the load chain. Student types come first, then the graduation years, then
        // (edit) the profile.
        fetchStudentTypes();

    }

    private void fetchProfileDetails() {
        // Requested only from updateYearOfGrad, so both spinner lists already exist when the
        // profile arrives.
        new PeopleController(mActivity, "updateStudentProfileDetail")
                .retrieveProfileDetail(studentId, mActivity.internetAvailable, false);
    }


    private void fetchStudentTypes() {
        new UserController(mActivity, "updateStudentTypes").fetchStudentTypes();
    }

    private void fetchYearOfGrad() {

        new UserController(mActivity, "updateYearOfGrad").fetchYearOfGradList();
    }

    /**
     * Runs when student types arrive. The lists must be in place before the profile is applied,
     * since populateProfileDetail searches them.
     */
    public void updateStudentTypes(Object object) {
        studentTypeList = ((UserController) object).studentTypeList;
        createStudentSpinner();

        fetchYearOfGrad();

    }

    public void updateYearOfGrad(Object object) {
        // The year list arrives in the controller's studentTypeList field; this works because each
        // request uses its own new UserController instance.
        gradList = ((UserController) object).studentTypeList;
        createYearOfGradSpinner();
        // Outside edit mode the chain ends here, and a new user starts with both spinners on their
        // placeholders.
        if (isEdit) {
            fetchProfileDetails();
        }
    }

    private void prepareViews() {
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        tvFirstName = (EditText) getView().findViewById(R.id.firstnametv);
        tvLastName = (EditText) getView().findViewById(R.id.lastnametv);
        tvEmail = (EditText) getView().findViewById(R.id.emailtv);
        tvCompanyName = (EditText) getView().findViewById(R.id.companynametv);
        tvBio = (EditText) getView().findViewById(R.id.biotv);
        studentType = (Spinner) getView().findViewById(R.id.accounttype);
        yearOfGrad = (Spinner) getView().findViewById(R.id.yearofgrdsp);
        llShowOptions = (LinearLayout) getView().findViewById(R.id.showoptionsll);
        llShowOptions.setOnClickListener(this);
        llShowMore = (LinearLayout) getView().findViewById(R.id.showmorell);
        TextView headerTv = (TextView) getView().findViewById(R.id.adduserheadertv);
        Button save = (Button) getView().findViewById(R.id.savebtn);
        TextView saveTv = (TextView) getView().findViewById(R.id.savetv);
        String adduser_save = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adduser_save));
        // An empty translation keeps the label defined in the layout.
        if (!adduser_save.isEmpty()) {
            saveTv.setText(adduser_save);
        }
        doTranslation();
        if (isEdit) {
            // Edit mode uses fixed English labels; only add mode looks up a translated header,
            // with "Add User" as fallback.
            save.setText("UPDATE");
            headerTv.setText("Update User");
        } else {

            save.setText("SAVE");
            String adduser_adduser = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adduser_adduser));
            if (!adduser_adduser.isEmpty()) {
                headerTv.setText(adduser_adduser);
            } else {
                headerTv.setText("Add User");
            }
        }

        save.setOnClickListener(this);
        saveTv.setOnClickListener(this);

        ImageView back = (ImageView) getView().findViewById(R.id.backiv);
        back.setOnClickListener(this);
        Drawable drawable = back.getDrawable();
        // Tints the back icon with the configured header colour; the stored value must be a string
        // Color.parseColor accepts, such as "#RRGGBB".
        drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        back.setImageDrawable(drawable);
        studentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Position counts the placeholder: with types [placeholder, A, B], position 2
                // yields B's value and lookup id, and position 0 yields the placeholder with id 0.
                if (studentTypeList != null) {
                    strStudentype = studentTypeList.get(position).getValue();
                    studentLookUp = studentTypeList.get(position).getLookupId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        yearOfGrad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (gradList != null) {
                    strYearOfGrad = gradList.get(position).getValue();
                    yearOfGradLookUp = gradList.get(position).getLookupId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Initial texts until a selection arrives; the adapters set later trigger the listeners,
        // which overwrite them.
        strStudentype = "Student Type";
        strYearOfGrad = "Year of Graduation";
        // The status bar takes the same header colour as the back icon.
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    private void doTranslation() {
        String adduser_firstname = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adduser_firstname));
        String adduser_lastname = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adduser_lastname));
        String adduser_email = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adduser_email));
        String adduser_companyname = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adduser_companyname));
        // Hints are replaced only when all four translations exist; otherwise every field keeps
        // its layout hint, so the form never mixes languages.
        if (!adduser_firstname.isEmpty() && !adduser_lastname.isEmpty() && !adduser_email.isEmpty() && !adduser_companyname.isEmpty()) {
            tvFirstName.setHint(adduser_firstname);
            tvLastName.setHint(adduser_lastname);
            tvEmail.setHint(adduser_email);
            tvCompanyName.setHint(adduser_companyname);
        }
    }

    private void saveUser() {
        // First name, last name and email are required, and a student type still on the placeholder
        // is rejected. Company, bio and graduation year are optional, and an unselected year
        // is sent as lookup id 0.
        if (tvFirstName.getText().toString().equalsIgnoreCase("") || tvLastName.getText().toString().equalsIgnoreCase("")
                || tvEmail.getText().toString().equalsIgnoreCase("") || strStudentype.equalsIgnoreCase("Account Type")
                || studentType.getSelectedItemPosition() == 0) {


            Toast.makeText(mActivity, R.string.enterallfields,
                    Toast.LENGTH_LONG).show();
            return;

        }

        // Add mode sends an empty student id and false. Edit mode sends studentId and true,
        // through a controller whose name routes the result to updateUser.
        if (!isEdit) {
            new UserController(mActivity, "addNewUser").saveNewUser(mEventId, tvFirstName.getText().toString(), tvLastName.getText().toString(),
                    tvEmail.getText().toString(), studentLookUp, yearOfGradLookUp,
                    "", "", tvCompanyName.getText().toString(), tvBio.getText().toString(), "", false);

        } else {

            new UserController(mActivity, "updateUser").saveNewUser(mEventId, tvFirstName.getText().toString(), tvLastName.getText().toString(),
                    tvEmail.getText().toString(), studentLookUp, yearOfGradLookUp, "",
                    "", tvCompanyName.getText().toString(), tvBio.getText().toString(), studentId, true);
        }

    }

    public void addNewUser(Object object) {
        if (!isEventCheckin) {
            mActivity.popFragments();
        } else {
            // The form is popped first, then GiveTicketsFragment is pushed on the current tab with
            // the event id, an empty cardData and the student id the controller returned.
            mActivity.popFragments();
            GiveTicketsFragment giveTicketsFragment = new GiveTicketsFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("EventId", mEventId);
            mBundle.putString("cardData", "");
            mBundle.putString("StudentId", ((UserController) object).studentId);
            giveTicketsFragment.setArguments(mBundle);
            mActivity.pushFragments(mActivity.mCurrentTab, giveTicketsFragment, true, true);
        }
    }

    public void updateUser(Object object) {
        if (!isEventCheckin) {
            mActivity.popFragments();
        } else {
            mActivity.popFragments();
            // Same navigation as addNewUser; the student id comes from the controller that ran the
            // update.
            GiveTicketsFragment giveTicketsFragment = new GiveTicketsFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("EventId", mEventId);
            mBundle.putString("cardData", "");
            mBundle.putString("StudentId", ((UserController) object).studentId);
            giveTicketsFragment.setArguments(mBundle);
            mActivity.pushFragments(mActivity.mCurrentTab, giveTicketsFragment, true, true);
        }
    }

    private void createStudentSpinner() {
        // The placeholder's text is the translated "account type" label when one exists, else
        // "Account Type", and its lookup id is 0.
        StudentType st = new StudentType();
        String adduser_accounttype = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adduser_accounttype));
        if (!adduser_accounttype.isEmpty()) {
            st.setValue(adduser_accounttype);
        }else {
            st.setValue("Account Type");
        }
        st.setLookupId(0);
        st.setSelected(0);

        // Inserting at index 0 shifts the server items by one, so spinner positions match list
        // indices directly and position 0 is the placeholder that saveUser rejects.
        studentTypeList.add(0,st);

        SpinnerAdapter typeAdapter = new SpinnerAdapter(mActivity, studentTypeList);
        studentType.setAdapter(typeAdapter);

    }

    private void createYearOfGradSpinner() {
        // Year placeholder built the same way; because its lookup id is 0, leaving it selected
        // sends 0 as the year.
        StudentType st = new StudentType();
        String adduser_yearofgraduation = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adduser_yearofgraduation));
        if (!adduser_yearofgraduation.isEmpty()) {
            st.setValue(adduser_yearofgraduation);
        } else {
            st.setValue("Year of Graduation");
        }
        st.setLookupId(0);
        st.setSelected(0);

        gradList.add(0,st);

        SpinnerAdapter yearGradAdapter = new SpinnerAdapter(mActivity, gradList);
        yearOfGrad.setAdapter(yearGradAdapter);
    }


    @Override
    public void onClick(View v) {
        // The two save controls share one handler, so a tap on either the button or the text runs
        // the same validation.
        switch (v.getId()) {
            case R.id.backiv:

                mActivity.popFragments();
                break;
            case R.id.savebtn:
            case R.id.savetv:
                saveUser();
                break;

            case R.id.showoptionsll:
                // Toggles the optional section, and the "+ "/"- " marker and its label follow its
                // visibility; the section starts in whatever state the layout defines.
                if (llShowMore.getVisibility() == View.VISIBLE) {

                    llShowMore.setVisibility(View.GONE);

                    TextView tvText = (TextView) getView().findViewById(R.id.showplustv);
                    tvText.setText("+ ");
                    TextView tvOptionText = (TextView) getView().findViewById(R.id.showtexttv);
                    tvOptionText.setText("Show more ");

                } else {

                    llShowMore.setVisibility(View.VISIBLE);
                    TextView tvText = (TextView) getView().findViewById(R.id.showplustv);
                    tvText.setText("- ");
                    TextView tvOptionText = (TextView) getView().findViewById(R.id.showtexttv);
                    tvOptionText.setText("Show less");
                }
                break;
        }

    }

    /**
     * Profile fields are filled once the types and years have loaded, so the user's year and type
     * are selected.
     */
    public void updateStudentProfileDetail(Object object) {
        populateProfileDetail(((PeopleController) object).mProfileDetail);
    }

    private void populateProfileDetail(ProfileDetail profileDetail) {
        if (profileDetail != null) {
            // Null or empty profile values are skipped, so the field keeps its hint or any text
            // already typed.
            if (profileDetail.firstName != null && !profileDetail.firstName.equalsIgnoreCase("")) {
                tvFirstName.setText(profileDetail.firstName);
            }
            if (profileDetail.lastName != null && !profileDetail.lastName.equalsIgnoreCase("")) {
                tvLastName.setText(profileDetail.lastName);
            }
            if (profileDetail.email != null && !profileDetail.email.equalsIgnoreCase("")) {
                tvEmail.setText(profileDetail.email);
            }
            if (profileDetail.bio != null && !profileDetail.bio.equalsIgnoreCase("")) {
                tvBio.setText(profileDetail.bio);
            }
            // Years are matched by display text, ignoring case, and the literal "null" counts as
            // absent. With gradList [placeholder, 2020, 2021] and a profile year of 2021, index 2
            // is selected, and the spinner's listener then sets yearOfGradLookUp.
            if (gradList != null && profileDetail.yearOfGraduation != null && !profileDetail.yearOfGraduation.equalsIgnoreCase("") && !profileDetail.yearOfGraduation.equalsIgnoreCase("null")) {
                for (int i = 0; i < gradList.size(); i++) {
                    if (gradList.get(i).getValue().equalsIgnoreCase(profileDetail.yearOfGraduation)) {
                        yearOfGrad.setSelection(i);
                        break;
                    }
                }
            }
            if (profileDetail.accountType != null && !profileDetail.accountType.equalsIgnoreCase("") && !profileDetail.accountType.equalsIgnoreCase("null")) {
                // If no type matches, the spinner stays on the placeholder, and saveUser rejects
                // the form until the user picks a type.
                for (int i = 0; i < studentTypeList.size(); i++) {
                    if (studentTypeList.get(i).getValue().equalsIgnoreCase(profileDetail.accountType)) {
                        studentType.setSelection(i);
                        break;
                    }
                }
            }

        }
    }
}
