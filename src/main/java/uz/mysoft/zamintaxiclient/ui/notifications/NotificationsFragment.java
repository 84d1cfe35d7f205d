/*
 * Lists every stored Message and lets the user send a comment to the server. The list is read from
 * the database once, when the view is made, so messages saved later appear only after the view is
 * rebuilt. sendComment needs a network connection. It sends the stored user id with the text, then
 * clears the input and shows a toast on success. On another status, a null body or a failed call
 * it shows the translated serverError text.
 */
package uz.mysoft.zamintaxiclient.ui.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uz.mysoft.zamintaxiclient.R;
import uz.mysoft.zamintaxiclient.adapter.MessageListAdapter;
import uz.mysoft.zamintaxiclient.api.InsertStatus;
import uz.mysoft.zamintaxiclient.model.Message;
import uz.mysoft.zamintaxiclient.util.Constants;

public class NotificationsFragment extends Fragment {
    private EditText commentText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        ListView messagesList = root.findViewById(R.id.messages_list);
        messagesList.setAdapter(new MessageListAdapter(getActivity(), Message.listAll(Message.class)));
        commentText = root.findViewById(R.id.comment_text);
        Button sendButton = root.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces never reaches the server.
                String message = commentText.getText().toString().trim();
                if (!message.isEmpty())
                    sendComment(message);
            }
        });
        return root;
    }

    public void sendComment(String message) {
        if (!Constants.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), Constants.getTranslate(getActivity(), "checkInternet"), Toast.LENGTH_LONG).show();
            return;
        }
        int userId = getActivity().getSharedPreferences("expressData", Context.MODE_PRIVATE).getInt("userId", 0);
        Call<InsertStatus> call = Constants.getInterfaceService().insertComment(userId, message);
        call.enqueue(new Callback<InsertStatus>() {
            @Override
            public void onResponse(Call<InsertStatus> call, Response<InsertStatus> response) {
                // The answer can arrive after the fragment is detached. Without this check,
                // getActivity() would be null in the toasts below.
                if (getActivity() == null)
                    return;
                InsertStatus insertStatus = response.body();
                // Retrofit gives a null body for a non-success HTTP code. That case, and any
                // status other than "success", falls to the serverError toast.
                if (insertStatus != null && "success".equals(insertStatus.getStatus())) {
                    commentText.setText("");
                    Toast.makeText(getActivity(), "Хабарингиз жўнатилди", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getActivity(), Constants.getTranslate(getActivity(), "serverError"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<InsertStatus> call, Throwable t) {
                // The same detach check as in onResponse, since a failure can also arrive late.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), Constants.getTranslate(getActivity(), "serverError"), Toast.LENGTH_LONG).show();
            }
        });
    }
}
