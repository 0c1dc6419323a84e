package com.belvarex.taskdo;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Auxiliar para las tarjetas en cards
 */
final class TaskCardHolder {
    /** Titulo del renglón de la tarjeta */
    public TextView titleView;

    /** Campo adicional de la tarjeta */
    public TextView dateView;

    /** Icono indicando si tiene alguna notificación */
    public ImageView notifyIcon;

    /** Etiqueta para quitar la tarjeta de la sección actual */
    public ImageView removeIcon;
}
