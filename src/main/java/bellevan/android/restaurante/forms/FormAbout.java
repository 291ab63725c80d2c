/*
 * Screen that shows the installed package's version name and registers itself as the application's
 * active form whenever it resumes. The accept button and the back key both just finish it.
 */
package bellevan.android.restaurante.forms;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.BellevanRestaurante;

public class FormAbout extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        BellevanRestaurante app = (BellevanRestaurante) getApplication();
        // Each form stores itself here on resume; FormClave checks the type of this field to
        // choose which command to send.
        app.p_ActiveForm = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        View button = findViewById(R.id.buttonAceptar);
        // Guarded because the layout may lack the button.
        if (button != null) {
            button.setOnClickListener(new ImageButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    salir();
                }
            });
        }

        TextView textViewVersion = findViewById(R.id.textViewVersion);

        PackageManager manager;
        PackageInfo info;

        manager = getPackageManager();
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, the version view keeps whatever text the layout gives
            // it.
            textViewVersion.setText("Versión "+info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void salir() {
        finish();
    }

    /**
     * Back does the same as accept.
     */
    @Override
    public void onBackPressed() {
        salir();
    }
}
