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

    /** Icono para terminar la tarea */
    public ImageView checkView;

    /** Icono de la fecha que marca el renglón */
    public ImageView dateIcon;
}
