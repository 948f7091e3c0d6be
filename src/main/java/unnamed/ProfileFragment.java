package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyrinex.lumberproject.Adapter.ProfileAdapter;
import com.cyrinex.lumberproject.config.HttpUrlConfig;
import com.cyrinex.lumberproject.model.AppUser;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

/**
 * The mine tab: user header, menu links and ad; each time the tab comes back the header is bound
 * again, and for a logged-in user once more with the user info fetched anew.
 */
public class ProfileFragment extends Fragment {
    private ProfileAdapter adapter;

    public static ProfileFragment newInstance(String title) {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ProfileAdapter(requireActivity());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        if (!AppUser.INSTANCE.isLogin()) return;
        HttpClient.get(HttpUrlConfig.UserInfoURL, null, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                UserManager.getInstance().saveUser((Map<String, Object>) new Gson().fromJson((String) response, Map.class).get("data"));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(IOException e) {}
        });
    }
}
